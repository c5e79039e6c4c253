package com.evrotia.go.backup.recent.iconcache;

import android.graphics.Bitmap;

/** Receives, on the main thread, a bitmap IconCache loaded in the background. */
public interface IconLoadCallback {

	/** tag is the key the bitmap was asked for (the package name or the file path). */
	void onBitmapLoaded(Bitmap bitmap, String tag);
}
