package com.evrotia.go.backup.recent.iconcache;

import android.graphics.Bitmap;

import java.util.List;

/** Makes a bitmap from the parameters a list row passed to IconCache.getBitmap. */
public interface BitmapProvider {

	Bitmap loadBitmap(List<Object> params);
}
