/*
 * Receives a loaded thumbnail for one row of BackupEntryAdapter and puts it into that row's
 * ImageView.
 */
package com.evrotia.go.backup.pro;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class EntryIconCallback implements com.evrotia.go.backup.recent.iconcache.IconLoadCallback {
	
	final BackupEntryAdapter owner;
	final ImageView iconView;

	EntryIconCallback(BackupEntryAdapter sOwner, ImageView sIconView) {
		super();
		this.owner = sOwner;
		this.iconView = sIconView;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String tag) {
	    // If the row has been reused for another entry, its tag no longer equals this path and the
	    // result is dropped. A null or recycled bitmap falls back to the default icon.
	    if(iconView.getTag() != null && iconView.getTag().equals(tag)) {
	        if(bitmap == null || bitmap.isRecycled()) {
	            iconView.setImageBitmap(owner.defaultIcon);
	        } else {
	            iconView.setImageBitmap(bitmap);
	        }
	    }
	}
}
