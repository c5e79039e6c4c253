/*
 * Drives a MergeEngine for a given path through the foreground worker service contract. Unlike the
 * other services here, cancelWork calls stop and stopWork calls quit on the worker.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.handlers.MergeEngine;

public class MergeService extends ForegroundWorkerService {

    private BackgroundWorker task;

    @Override
    public final int getNotificationId() {
        return -65533;
    }

    @Override
    public final String getStatusText() {
        return (task != null) ? task.getStatusText() : null;
    }

    @Override
    public final void cancelWork() {
        if (task != null) {
            task.stop();
        }
    }

    @Override
    protected final void startWork(Object path, Object extra2) {
        // The first argument must be a String or the cast throws; each call replaces the previous
        // worker.
        task = new MergeEngine(getContext(), this, (String)path);
        task.start();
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
            task.quit();
        }
    }

    @Override
    public final boolean isWorking() {
        return (task != null) ? task.isWorking() : false;
    }

}
