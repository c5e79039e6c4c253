package com.evrotia.go.backup.pro.model;

import android.content.Context;

import com.evrotia.go.backup.pro.data.NewBackup;

/**
 * Runs the record manager's merge task between the optional start and finish callbacks. Whatever
 * startMergeTask returns is passed to onFinish.
 */
final class MergeBackupRunnable implements Runnable {

	final BackupRecordManager owner;
	final BackupCallback startCallback;
	final Context context;
	final BackupType finishCallback;
	final BackupDatabase database;

	MergeBackupRunnable(BackupRecordManager parent, BackupCallback handler,
			Context ctx, BackupType callback, BackupDatabase db) {
		this.owner = parent;
		this.startCallback = handler;
		this.context = ctx;
		this.finishCallback = callback;
		this.database = db;
	}

	@Override
	public final void run() {
		if (startCallback != null) {
			startCallback.onStart2();
		}

		NewBackup ret = owner.startMergeTask(context, finishCallback, database);

		if (startCallback != null) {
			startCallback.onFinish(ret);
		}
	}
}
