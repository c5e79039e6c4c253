package com.evrotia.go.backup.recent.data;

import android.app.WallpaperManager;
import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Restore item for the wallpaper file (row mimetype 11): the saved picture becomes the wallpaper
 * again.
 */
public final class WallpaperRestoreEntry extends DataRestoreEntry {

	/** The entry for the file at fullPath (record folder and file name in one). */
	public WallpaperRestoreEntry(Context context, String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public WallpaperRestoreEntry(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.wallpaper, R.drawable.item_wallpaper,
				RecordType.TYPE_SYSTEM_WALLPAPER);
	}

	@Override
	boolean doRestore(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			WallpaperManager.getInstance(context).setStream(in);
		} finally {
			in.close();
		}
		reportProgress(1, 1);
		return true;
	}
}
