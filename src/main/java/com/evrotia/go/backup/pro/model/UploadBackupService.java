package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.net.sync.UploadTask;

import java.io.File;

/**
 * Runs one UploadTask per start over the backup file and target path.
 */
public class UploadBackupService extends ForegroundWorkerService {

    private BackgroundTask task;

    @Override
    public final int getNotificationId() {
        return -65532;
    }

    @Override
    public final String getStatusMessage() {
        return (task != null) ? task.getStatusText() : null;
    }

    @Override
    public final void cancelTask() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected final void startTask(Object backupFile, Object targetStoragePath) {
        // Both arguments must be File instances or null, otherwise the cast throws.
        task = new UploadTask(getContext(), (File)backupFile, (File)targetStoragePath, this);
        if (task != null) {
            task.start();
        }
    }

    @Override
    public final void pauseTask() {
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public final void stopTask() {
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public final boolean isTaskRunning() {
        return (task != null) ? task.isActive() : false;
    }

}
