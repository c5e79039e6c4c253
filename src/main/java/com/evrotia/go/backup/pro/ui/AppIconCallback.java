/*
 * Receives a bitmap from the icon cache and puts it into the ImageView only while the view's tag
 * still equals the tag the bitmap was requested for. A reused row therefore never shows another
 * item's icon.
 */
package com.evrotia.go.backup.pro.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotia.go.backup.recent.iconcache.IconLoadCallback;

final class AppIconCallback implements IconLoadCallback {

    final RecordExpandableAdapter adapter;
    final ImageView iconView;

    AppIconCallback(
            final RecordExpandableAdapter recordExpandableAdapter,
            final ImageView iconView) {
        this.adapter = recordExpandableAdapter;
        this.iconView = iconView;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap loadedBitmap, final String tag) {
        if (this.iconView.getTag().equals(tag)) {
            this.iconView.setImageBitmap(loadedBitmap);
        }
    }
}
