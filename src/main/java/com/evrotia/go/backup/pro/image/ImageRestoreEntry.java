/*
 * Restores one backed-up picture from a record folder. The constructor marks the entry restorable
 * only when the copy exists at ImageEntry.backupFileOf(backupPath, info); otherwise the data state
 * stays at its inherited value. processEntry finds the source and copies it back to info.path when
 * no file is there, then asks the media scanner to index the restored file. Id, name, size and
 * icon come from ImageEntry's static helpers, which accept a null info.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.io.File;

/**
 * One backed-up picture (a mimetype 15 row of a record's database). Restoring it copies the
 * record's copy back to the original path, unless a file is already there, and lets the media
 * scanner know.
 */
public final class ImageRestoreEntry extends RestorableItem {

	private final Context context;

	private final String backupPath;

	private final MediaItemInfo info;

	public ImageRestoreEntry(Context context, String backupPath, MediaItemInfo info) {
		this.context = context;
		this.backupPath = backupPath;
		this.info = info;
		this.mMimeType = 15;
		this.mEntrySize = ImageEntry.sizeOf(info);
		// Only the construction-time backupPath is checked here, so an entry can count as not
		// restorable even when processEntry could later restore it from a folder named in
		// RestoreParams.
		if (info != null && backupPath != null && ImageEntry.backupFileOf(backupPath, info).exists()) {
			setDataState(DataState.DATA_RESTORABLE);
		}
	}

	public MediaItemInfo getInfo() {
		return info;
	}

	/** Puts the picture back; params may name another record folder (RestoreParams.path). */
	public boolean processEntry(Context context, Object params, DataCallback listener) {
		if (info == null || info.path == null) {
			return false;
		}
		String from = backupPath;
		// For example, with backupPath "/sd/rec1" and params.path "/sd/rec2", the picture is read
		// from /sd/rec2/image/<folder>/<name>.
		if (params instanceof RestoreParams && ((RestoreParams) params).path != null) {
			from = ((RestoreParams) params).path;
		}
		File source = ImageEntry.backupFileOf(from, info);
		File target = new File(info.path);
		// An existing file at the original path counts as success and is never overwritten.
		boolean ok = target.exists();
		if (!ok && source.exists()) {
			// The parent folder may have been removed since the backup, so it is recreated before
			// the copy.
			target.getParentFile().mkdirs();
			ok = FileUtils.copyFile(source.getAbsolutePath(), target.getAbsolutePath());
			if (ok && context != null) {
				// The scan runs only after a successful copy, so the gallery can index the new
				// file.
				MediaScannerConnection.scanFile(context, new String[] { target.getAbsolutePath() }, null, null);
			}
		}
		if (listener != null) {
			// Progress 1 means this item is finished; it is sent on failure as well as on success.
			listener.onQuad(Float.valueOf(1f), this, info.displayName, null);
		}
		// The result is false when nothing exists at the target and the copy is missing or fails.
		return ok;
	}

	@Override
	public int getId() {
		return ImageEntry.idOf(info);
	}

	@Override
	public RecordType getType() {
		return RecordType.TYPE_USER_IMAGE;
	}

	@Override
	public String getDescription() {
		return ImageEntry.nameOf(info);
	}

	@Override
	public long getSpaceUsage() {
		return ImageEntry.sizeOf(info);
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return ImageEntry.defaultIcon(context);
	}
}
