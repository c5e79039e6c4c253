package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.restore.MergeEngine;

/**
 * Runs a MergeEngine over the path given to begin.
 */
public class MergeService extends ForegroundWorkerService {

    private BackgroundTask task;

    @Override
    public final int getNotificationId() {
        return -65533;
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
    protected final void startTask(Object path, Object extra2) {
        // path must be a String or the cast throws; the second argument is ignored.
        task = new MergeEngine(getContext(), this, (String)path);
        task.start();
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
