/*
 * Drives a CloudUploadEngine, built from a backup file and a target storage path, through the
 * foreground worker service contract. Lifecycle and status calls forward to the task when one
 * exists. This class's pause and resume call the engine's own suspend and resume, separate from
 * pauseWork, which goes through BackgroundTask.pause.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.net.sync.CloudUploadEngine;

import java.io.File;

public class UploadBackupService extends ForegroundWorkerService {

    private BackgroundTask task;

    @Override
    public final int getNotificationId() {
        return -65532;
    }

    @Override
    public final String getStatusText() {
        return (task != null) ? task.getStatusText() : null;
    }

    @Override
    public final void cancelWork() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected final void startWork(Object backupFile, Object targetStoragePath) {
        // Both arguments must be File instances or the casts throw; any earlier task is replaced.
        task = new CloudUploadEngine(getContext(), (File)backupFile, (File)targetStoragePath, this);
        if (task != null) {
            task.start();
        }
    }

    @Override
    public final void pauseWork() {
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public final void stopWork() {
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public final boolean isWorking() {
        return (task != null) ? task.isActive() : false;
    }

    public final boolean isPaused() {
        // instanceof is false for null, so this returns false before any start.
        return task instanceof CloudUploadEngine && ((CloudUploadEngine) task).isPaused();
    }

    public final void pause() {
        // This calls suspend, not BackgroundTask.pause, so it does not post the 4100 message.
        if (task instanceof CloudUploadEngine) {
            ((CloudUploadEngine) task).suspend();
        }
    }

    public final void resume() {
        if (task instanceof CloudUploadEngine) {
            ((CloudUploadEngine) task).resume();
        }
    }

}
