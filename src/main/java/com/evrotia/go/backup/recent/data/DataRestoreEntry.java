package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * Common part of the restore items whose backup is one file in the record folder (SMS, call log,
 * calendar, bookmarks, user dictionary...). The restore runs on its own thread, reports
 * onPair(this) at the start, onQuad(0..1, this, text) while it runs and onFlagged(ok, this) at
 * the end.
 */
abstract class DataRestoreEntry extends RestorableItem {

	Context context;

	/** Record folder the file lives in. */
	public String backupPath;

	/** The file's name inside the record folder (date1 of its row). */
	public String fileName;

	DataCallback callback;

	volatile boolean canceled;

	private final int titleId;

	private final int iconId;

	private final RecordType type;

	DataRestoreEntry(Context context, String backupPath, String fileName, int titleId, int iconId,
			RecordType type) {
		this.context = context;
		this.backupPath = backupPath;
		this.fileName = fileName;
		this.titleId = titleId;
		this.iconId = iconId;
		this.type = type;
		File file = resolveFile(backupPath, fileName);
		if (file != null && file.exists()) {
			setDataState(DataState.DATA_RESTORABLE);
		}
	}

	/** dir/name, or null when either is missing. */
	public static File resolveFile(String dir, String name) {
		if (dir == null || name == null) {
			return null;
		}
		return new File(dir, name);
	}

	final File getBackupFile() {
		return resolveFile(backupPath, fileName);
	}

	/** Total size of the named files of the record folder; missing ones count 0. */
	final long sizeOfFiles(String... names) {
		long size = 0;
		for (String name : names) {
			size += DataBackupEntry.sizeOf(resolveFile(backupPath, name));
		}
		return size;
	}

	/** Deletes the named files of folder dir, leaving names that climb out of it. */
	static void deleteFiles(String dir, String... names) {
		for (String name : names) {
			File file = resolveFile(dir, name);
			if (file != null && !name.contains("..") && file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public int getId() {
		return mEntryId;
	}

	@Override
	public RecordType getType() {
		return type;
	}

	@Override
	public String getDescription() {
		return context != null ? context.getString(titleId) : "";
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(iconId);
	}

	@Override
	public boolean loadIcon(Context context) {
		return loadIconResource(context, iconId);
	}

	@Override
	public long getSpaceUsage() {
		return DataBackupEntry.sizeOf(getBackupFile());
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public void delete(RecentBackupStore store, String backupPath) {
		super.delete(store, backupPath);
		if (!TextUtils.isEmpty(fileName) && backupPath != null && !fileName.contains("..")) {
			File file = new File(backupPath, fileName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean restore(Context context, Object params, DataCallback callback) {
		if (context == null || !(params instanceof RestoreParams)) {
			return false;
		}
		if (this.context == null) {
			this.context = context;
		}
		RestoreParams restoreParams = (RestoreParams) params;
		final File file = !TextUtils.isEmpty(restoreParams.path)
				? new File(restoreParams.path, fileName) : getBackupFile();
		if (file == null || !file.exists()) {
			return false;
		}
		this.callback = callback;
		canceled = false;
		setRestoreState(RestoreState.RESTORING);
		if (callback != null) {
			callback.onPair(this, null);
		}
		new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = doRestore(file);
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				setRestoreState(canceled ? RestoreState.RESTORE_CANCELED
						: ok ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
				if (DataRestoreEntry.this.callback != null) {
					DataRestoreEntry.this.callback.onFlagged(ok && !canceled, DataRestoreEntry.this, null);
				}
			}
		}.start();
		return true;
	}

	/** Writes the backup file's content back into the device; runs on the item's thread. */
	abstract boolean doRestore(File file) throws Exception;

	final void reportProgress(int done, int total) {
		DataBackupEntry.postProgress(callback, context, this, done, total);
	}

	/** A decrypted copy of an encrypted backup file beside it, or null. */
	static File decryptToTemp(File encrypted, String tempName) {
		File temp = new File(encrypted.getParentFile(), tempName);
		if (temp.exists()) {
			temp.delete();
		}
		if (!com.evrotia.go.backup.pro.model.DataFileCipher.getDefault().decrypt(encrypted, temp)) {
			temp.delete();
			return null;
		}
		return temp;
	}
}
