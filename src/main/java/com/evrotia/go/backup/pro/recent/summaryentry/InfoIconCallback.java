/*
 * Puts a loaded bitmap into an ImageView only while the view's tag still equals the loaded URL, so
 * a view since tagged with another URL keeps its image. The tag must be non-null, since equals is
 * called on it.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrotia.go.backup.recent.iconcache.IconLoadCallback;

final class InfoIconCallback implements IconLoadCallback {
	final SingleInfomationViewActivity owner;
	final ImageView imageView;

	InfoIconCallback(SingleInfomationViewActivity activity, ImageView imageView) {
		this.owner = activity;
		this.imageView = imageView;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		if (imageView.getTag().equals(url)) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
