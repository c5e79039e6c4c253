/*
 * Foreground service that runs a restore as a RestoreWorker. startWork checks its arguments,
 * creates the worker with this service as callback and starts it, and the control and status calls
 * go to that worker. Restore events from OnlineRestoreData are forwarded to the same worker.
 */
package com.evrotia.go.backup.pro.model;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.data.RestoreDataHolder;

public class RestoreService extends ForegroundWorkerService implements OnlineRestoreData {

    private BackgroundWorker worker;

    @Override
    public final int getNotificationId() {
        // Differs from BackupService's id, so both progress notifications can be shown at the same
        // time.
        return -65534;
    }

    @Override
    public final boolean onRestoreEvent(int what, int arg, Object obj) {
        // The cast holds because startWork is the only place that assigns worker, always with a
        // RestoreWorker. With no worker the method returns false.
        return (worker != null) ? ((RestoreWorker)worker).onRestoreEvent(what, arg, obj) : false;
    }

    @Override
    public final String getStatusText() {
        return (worker != null) ? worker.getStatusText() : null;
    }

    @Override
    protected final void startWork(Object arg1, Object arg2) {
        if(!(arg1 instanceof RestorableRecord) || !(arg2 instanceof RestoreDataHolder)) {
            finishWork(false, arg1, arg2);
            throw(new IllegalArgumentException("RestoreService invalid argument"));
        }
        RestorableRecord record  = (RestorableRecord)arg1;
        RestoreDataHolder data = (RestoreDataHolder)arg2;

        worker = new RestoreWorker(getContext(), record, data, this);
        worker.start();
    }

    @Override
    public final void cancelWork() {
        if(worker != null) {
            worker.stop();
        }
    }

    @Override
    public final void pauseWork() {
        if(worker != null) {
            worker.pause();
        }
    }

    @Override
    public final void stopWork() {
        if(worker != null) {
            worker.quit();
        }
    }

    @Override
    public final boolean isWorking() {
        return (worker != null) ? worker.isWorking() : false;
    }
}
