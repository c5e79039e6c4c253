/*
 * Restorable item for one MMS backup folder. The constructor marks it restorable when that folder
 * holds at least one entry. restore starts an MmsRestoreTask whose handler runs on a worker
 * HandlerThread. onRestoreFinished sets the final state, informs the callback and quits that
 * thread. cancel flags the run so that its finish is reported as cancelled, and delete removes the
 * entry's row and folder.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.mms.MmsRestoreTask;
import com.evrotia.go.backup.pro.counters.RestoreTarget;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * <br>功能简述:MMS恢复类
 */
public final class MmsRestoreEntry extends RestorableItem {
	/** 备份路径 */
	private String backupPath;
	public String folderName;

	Context context;
	/** 恢复任务 */
	private MmsRestoreTask restoreTask;
	DataCallback callback = null;
	HandlerThread workerThread;
	private MmsRestoreHandler handler;
	private String threadName = "mmsRestoreThreadName";
	boolean cancelled = false;
	
	/**
	 * @param context
	 * @param backupPath 当前备份根目录
	 * @param folderName 当前备份文件夹的名字
	 */
	/** The entry for the MMS folder at fullPath (record folder and folder name in one). */
	public MmsRestoreEntry(Context context, String fullPath) {
		// Splits fullPath into its parent and last name, so "/sdcard/backup/mms_1" gives
		// backupPath "/sdcard/backup" and folderName "mms_1".
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public MmsRestoreEntry(Context context, String backupPath, String folderName) {
		this.context = context;
		this.backupPath = backupPath;
		this.folderName = folderName;
		
		// 可用性
		File dir = new File(this.backupPath);
		File[] backups = null;
		boolean available = false;
		// Restorable only when the root is a directory, the folder name is non-empty and the
		// folder lists at least one entry; otherwise the inherited data state is left as it is.
		if (dir.exists() && dir.isDirectory() && !TextUtils.isEmpty(folderName)) {
			File desDir = new File(dir, folderName);
			backups = desDir.listFiles();
			if (desDir.exists() && (backups != null) && (backups.length > 0)) {
				available = true;
			}
		}
		
		if (available) {
			setDataState(DataState.DATA_RESTORABLE);
		}
	}

	/**
	 * Updates the state, notifies the callback and stops the worker thread.
	 */
	void onRestoreFinished(boolean success) {
		// A cancel overrides the task's own result, so a cancelled run is reported to the callback
		// as false even when success is true.
		if (cancelled) {
			setRestoreState(RestoreState.RESTORE_CANCELED);
		} else {
			setRestoreState(success ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
		}
		if (callback != null) {
			boolean result = cancelled ? false : success;
			callback.onFlagged(result, this, null);
		}
		// Resetting the flag and dropping the worker thread lets the next restore start clean on a
		// newly created thread.
		cancelled = false;
		if (workerThread != null && workerThread.getLooper() != null) {
			workerThread.getLooper().quit();
			workerThread = null;
		}
	}

	boolean markCancelled() {
		cancelled = true;
		return true;
	}

	@Override
	public void cancel() {
		// Has effect only once a task has been started; before the first restore nothing is
		// flagged.
		if (null != restoreTask) {
			restoreTask.cancel();
			cancelled = true;
		}
	}

	@Override
	public void delete(RecentBackupStore backupStore, String backupDevPath) {
		backupStore.deleteDataRows("_id=?", new String[] { String.valueOf(mEntryId) });
		// 删除文件
		final String backupFile = FileUtils.appendSeparator(backupDevPath) + folderName;
		FileUtils.deleteFile(backupFile);
	}

	@Override
	public boolean restore(Context context, Object param, DataCallback callback) {
		// Returns false without changing any state unless every argument is non-null and param is
		// a RestoreParams.
		if (context == null || param == null || callback == null || !(param instanceof RestoreParams)) {
			return false;
		}
		
		// The thread is created lazily and reused while it exists; because onRestoreFinished nulls
		// it, each run after a finish creates a new one.
		if (workerThread == null) {
			workerThread = new HandlerThread(threadName);
			workerThread.start();
			handler = new MmsRestoreHandler(this, workerThread.getLooper());
		}
		
		setRestoreState(RestoreState.RESTORING);
		this.callback = callback;
		this.callback.onPair(this, null);
		
		restoreTask = new MmsRestoreTask();
		RestoreTarget restoreTarget = new RestoreTarget();
		// An empty path in the params falls back to the root given at construction; the folder
		// name is appended in both cases.
		final String restorePath = !TextUtils.isEmpty(((RestoreParams) param).path)
				? ((RestoreParams) param).path : backupPath;
		restoreTarget.path = FileUtils.appendSeparator(restorePath) + folderName;
		restoreTarget.handler = handler;
		restoreTask.start(this.context, restoreTarget);
		return true;
	}
	
	@Override
	public int getId() {
		// Narrows the long row id to an int, keeping only its low 32 bits.
		return new Long(mEntryId).intValue();
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public long getSpaceUsage() {
		return 0;
	}

	public boolean isSpecialEntry() {
		return false;
	}

	@Override
	public String getDescription() {
		return context != null ? context.getString(R.string.mms) : "";
	}

	@Override
	public boolean loadIcon(Context context) {
		if (context != null) {
			loadingIcon = true;
			Drawable drawable = context.getResources().getDrawable(R.drawable.icon_mms);
			boolean loaded = false;
			if (drawable != null) {
				setIcon(drawable);
				loaded = true;
			}
			loadingIcon = false;
			return loaded;
		}
		return false;
	}

	@Override
	public RecordType getType() {
		return RecordType.TYPE_USER_MMS;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(R.drawable.icon_mms);
	}
}
