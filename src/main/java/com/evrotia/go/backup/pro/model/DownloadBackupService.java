package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RestoreCallback;
import com.evrotia.go.backup.pro.net.sync.RestoreEngine;

/**
 * Restore-from-download service; events from the restore flow are passed to the running
 * RestoreEngine.
 */
public class DownloadBackupService extends ForegroundWorkerService implements RestoreCallback {

    private BackgroundTask task;

    @Override
    public final int getNotificationId() {
        return -65531;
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
    protected final void startTask(Object restore, Object backupType) {
        // Only a RestoreDatabase argument builds a new engine; any other argument builds nothing.
        if (restore instanceof RestoreDatabase) {
            task = new RestoreEngine(getContext(), (RestoreDatabase)restore, this);
        }

        // Starts whatever task is held; BackgroundTask.start does nothing while its worker thread
        // already exists.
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

    @Override
    public final boolean handleEvent(int type, int action, Object param) {
        if (task != null) {
            // The cast holds because this field is only ever given a RestoreEngine.
            return ((RestoreEngine)task).handleEvent(type, action, param);
        }

        return false;
    }

}
