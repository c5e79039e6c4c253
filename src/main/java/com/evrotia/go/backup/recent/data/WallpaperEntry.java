/*
 * Turns the current wallpaper drawable into a bitmap with IconCache.toBitmap, writes it as PNG
 * into the record folder, and only then records the file with saveFileRow. When there is no
 * drawable or the PNG is not written, nothing is recorded and false is returned.
 */
package com.evrotia.go.backup.recent.data;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Backup item for the wallpaper: the current wallpaper is saved as a PNG named
 * "<date>wallpaper.pg", recorded as mimetype 11.
 */
public final class WallpaperEntry extends DataBackupEntry {

	public WallpaperEntry(Context context) {
		super(context, 11, R.string.wallpaper, R.drawable.item_wallpaper,
				RecordType.TYPE_SYSTEM_WALLPAPER);
	}

	@Override
	boolean doBackup(BackupParams params) throws Exception {
		Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
		if (drawable == null) {
			return false;
		}
		Bitmap bitmap = IconCache.toBitmap(drawable);
		File file = fileIn(params, prefix(backupDate) + "wallpaper.pg");
		OutputStream out = new FileOutputStream(file);
		boolean written;
		try {
			// PNG is lossless, so the quality of 100 has no effect; false here means the bitmap
			// was not written.
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		if (!written) {
			// The stream created the file before compress ran, so the file exists even on failure
			// and is removed here.
			file.delete();
			return false;
		}
		reportProgress(1, 1);
		return saveFileRow(context, params, 11, file.getName(), 1, null, backupDate, sizeOf(file));
	}
}
