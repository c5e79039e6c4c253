/*
 * Shows an icon loaded asynchronously by the icon cache, but only if the ImageView's tag still
 * equals the returned payload, so a recycled row now showing another package keeps its own icon.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AppIconLoadCallback implements com.evrotia.go.backup.recent.iconcache.IconLoadCallback {
	
	final SelectableRecordAdapter adapter;
	final ImageView imageView;
	
	AppIconLoadCallback(SelectableRecordAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String payload) {
		if (imageView.getTag().equals(payload)) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
