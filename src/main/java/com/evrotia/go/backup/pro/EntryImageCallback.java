/*
 * Delivers an asynchronously loaded bitmap to one row's icon view.
 */
package com.evrotia.go.backup.pro;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotia.go.backup.recent.iconcache.IconLoadCallback;

final class EntryImageCallback implements IconLoadCallback {
    final RestorableEntryAdapter adapter;
    final ImageView imageView;

    EntryImageCallback(RestorableEntryAdapter adapter, ImageView imageView) {

        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String tag) {
        // The view's tag holds the path it currently shows; if the view was reused for another
        // path, the tags differ and the bitmap is dropped. A null or recycled bitmap falls back to
        // the adapter's default image.
        if (imageView.getTag() != null
                && imageView.getTag().equals(tag)) {
            if (bitmap == null || bitmap.isRecycled()) {
                imageView.setImageBitmap(adapter.defaultBitmap);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
