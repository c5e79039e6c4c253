package com.evrotia.go.backup.pro.image;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * One picture of the media store. Backing it up copies the file to
 * "image/<folder>/<name>" in the record folder and writes its row (mimetype 15: date1 name,
 * date2 size, date3 80x80 thumbnail, date5 folder, date6 drm, date7 original path) into the
 * record's own database.
 */
public final class ImageEntry extends StatefulBackupItem {

	/** Folder of the record that receives the copied pictures. */
	public static final String IMAGE_DIR = "image";

	private final Context context;

	private final MediaItemInfo info;

	public ImageEntry(Context context, MediaItemInfo info) {
		this.context = context;
		this.info = info;
		this.mMimeType = 15;
		this.mEntrySize = sizeOf(info);
	}

	public MediaItemInfo getInfo() {
		return info;
	}

	@Override
	public int getId() {
		return idOf(info);
	}

	@Override
	public RecordType getType() {
		return RecordType.TYPE_USER_IMAGE;
	}

	@Override
	public String getDescription() {
		return nameOf(info);
	}

	@Override
	public long getSpaceUsage() {
		return sizeOf(info);
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		Bitmap thumbnail = info != null ? MediaUtils.decodeThumbnail(info.path) : null;
		return thumbnail != null ? new BitmapDrawable(context.getResources(), thumbnail)
				: defaultIcon(context);
	}

	/** The picture's id, name and size as a backup or restore item shows them (info may be null). */
	static int idOf(MediaItemInfo info) {
		return info != null ? info.id : 0;
	}

	static String nameOf(MediaItemInfo info) {
		return info != null ? info.displayName : "";
	}

	static long sizeOf(MediaItemInfo info) {
		return info != null ? info.size : 0;
	}

	/** The icon of a picture without its own thumbnail. */
	static Drawable defaultIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.icon_image);
	}

	/** Where the copy of a picture goes in (and comes back from) a record folder. */
	public static File backupFileOf(String backupPath, MediaItemInfo info) {
		File dir = new File(new File(backupPath, IMAGE_DIR), info.folder != null ? info.folder : "");
		return new File(dir, info.displayName != null ? info.displayName : new File(info.path).getName());
	}

	/** Copies the picture into the record and writes its row; false when either fails. */
	boolean backupImage(BackupParams params) {
		if (info == null || info.path == null || params.database == null) {
			return false;
		}
		File source = new File(info.path);
		if (!source.exists()) {
			return false;
		}
		File target = backupFileOf(params.backupPath, info);
		target.getParentFile().mkdirs();
		if (!FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath())) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("mimetype", 15);
		values.put("date1", info.displayName);
		values.put("date2", String.valueOf(info.size));
		Bitmap thumbnail = MediaUtils.decodeThumbnail(info.path);
		if (thumbnail != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("date3", out.toByteArray());
		}
		values.put("date5", info.folder);
		values.put("date6", info.drm);
		values.put("date7", info.path);
		return params.database.insert("data", values) > 0;
	}
}
