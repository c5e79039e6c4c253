/*
 * Runnable that wraps model.startCollect in the callback: onStart2 first, then onFinish with the
 * collected NewBackup. With a null callback it just runs the collection.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;

import com.evrotia.go.backup.pro.data.NewBackup;

final class BackupRunnable implements Runnable {
	final BackupRecordManager model;
	final Context context;
	final BackupType backupType;
	final BackupCallback callback;

	BackupRunnable(BackupRecordManager model, BackupCallback callback,
	               final Context context,
	               final BackupType backupType) {
		this.model = model;
		this.callback = callback;
		this.context = context;
		this.backupType = backupType;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onStart2();
		}
		// Blocks this thread until collection ends, and onFinish runs on the same thread.
		final NewBackup record = model.startCollect(context, backupType);
		if (callback != null) {
			callback.onFinish(record);
		}
	}
}
