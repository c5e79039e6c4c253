/*
 * Wraps BackupRecordManager.startMergeTask in a Runnable. It calls onStart2 on the callback, runs
 * the merge with the stored context, backup type and database, then passes the resulting NewBackup
 * to onFinish. With a null callback, both notifications are skipped but the merge still runs.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;

import com.evrotia.go.backup.pro.data.NewBackup;

final class MergeBackupRunnable implements Runnable {

	final BackupRecordManager owner;
	final BackupCallback callback;
	final Context context;
	final BackupType backupType;
	final BackupDatabase database;

	MergeBackupRunnable(BackupRecordManager owner, BackupCallback callback,
			Context context, BackupType backupType, BackupDatabase database) {
		this.owner = owner;
		this.callback = callback;
		this.context = context;
		this.backupType = backupType;
		this.database = database;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onStart2();
		}

		NewBackup ret = owner.startMergeTask(context, backupType, database);

		if (callback != null) {
			callback.onFinish(ret);
		}
	}
}
