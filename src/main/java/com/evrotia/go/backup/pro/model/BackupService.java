/*
 * Foreground service that runs a backup as a BackupEngine. startWork checks its two arguments,
 * creates the engine with this service as its callback and starts it. The cancel, pause, stop and
 * status calls then go to that engine once it exists.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;

public class BackupService extends ForegroundWorkerService {

    private BackgroundWorker task;

    @Override
    public final int getNotificationId() {
        // Distinct from RestoreService's id, so backup and restore progress notifications do not
        // replace each other.
        return -65535;
    }

    @Override
    protected final boolean shouldFinishOnResult(Object o1, boolean success) {
        return super.shouldFinishOnResult(o1, success);
    }

    @Override
    public final String getStatusText() {
        return task != null ? task.getStatusText() : null;
    }

    @Override
    protected final void startWork(Object arg1, Object arg2) {
        if(!(arg1 instanceof NewBackup) || !(arg2 instanceof ApkBackupItem)) {
            // Reports failure to the listener before throwing, so the caller's callback still
            // receives a result.
            finishWork(false, arg1, arg2);
            throw(new IllegalArgumentException("BackupService invalid argument"));
        }
        NewBackup backupData = (NewBackup)arg1;
        ApkBackupItem item = (ApkBackupItem)arg2;

        task = new BackupEngine(this.getContext(), backupData, item, this);
        task.start();
    }

    @Override
    public final void cancelWork() {
        if(task != null) {
            task.stop();
        }
    }

    @Override
    public final void pauseWork() {
        if(task != null) {
            task.pause();
        }
    }

    @Override
    public final void stopWork() {
        if(task != null) {
            task.quit();
        }
    }

    @Override
    public final boolean isWorking() {
        return (task != null) ? task.isWorking() : false;
    }

}
