/*
 * Runnable that calls onStart2, runs model.startTypedTask with the BackupType and a task type of
 * 0, and then passes the result to onFinish. The callback may be null.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;

import com.evrotia.go.backup.pro.data.NewBackup;

final class DefaultBackupRunnable implements Runnable {
    final BackupRecordManager model;
    final Context context;
    final BackupType backupType;
    final int type;
    final BackupCallback callback;

    DefaultBackupRunnable(BackupRecordManager model, BackupCallback callback,
                          final Context context,
                          final BackupType backupType) {
        this.model = model;
        this.callback = callback;
        this.context = context;
        this.backupType = backupType;
        // Always 0, since the constructor is the only place this is set.
        type = 0;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onStart2();
        }
        // Runs on whatever thread executes this Runnable, between the two callback calls.
        final NewBackup record = model.startTypedTask(context, backupType, type);
        if (callback != null) {
            callback.onFinish(record);
        }
    }
}
