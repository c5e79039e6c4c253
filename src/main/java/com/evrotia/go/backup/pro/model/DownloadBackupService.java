/*
 * Adapts the foreground worker service contract to a RestoreEngine task. startWork builds the
 * engine only from a TaskDatabase argument and starts it; cancel, pause, stop and status calls
 * forward to the task if one exists. Restore events, including this class's pause and resume,
 * reach the engine through onRestoreEvent, which returns false while no task exists.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.net.sync.RestoreEngine;

public class DownloadBackupService extends ForegroundWorkerService implements OnlineRestoreData {

    private BackgroundTask task;

    @Override
    public final int getNotificationId() {
        return -65531;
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
    protected final void startWork(Object restore, Object backupType) {
        // Any other argument leaves task unchanged; on a first call it stays null and nothing
        // starts.
        if (restore instanceof TaskDatabase) {
            task = new RestoreEngine(getContext(), (TaskDatabase)restore, this);
        }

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

    @Override
    public final boolean onRestoreEvent(int type, int action, Object param) {
        if (task != null) {
            // The cast holds because startWork only ever assigns a RestoreEngine.
            return ((RestoreEngine)task).handleEvent(type, action, param);
        }

        return false;
    }

    public final boolean isPaused() {
        // instanceof is false for null, so this returns false before any start.
        return task instanceof RestoreEngine && ((RestoreEngine) task).isPaused();
    }

    public final void pause() {
        // Event type 1 with action 0 and no parameter; resume sends type 2 the same way.
        onRestoreEvent(1, 0, null);
    }

    public final void resume() {
        onRestoreEvent(2, 0, null);
    }

}
