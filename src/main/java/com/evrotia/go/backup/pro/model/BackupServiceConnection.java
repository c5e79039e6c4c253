/*
 * Binds to the backup worker and drives one automatic backup run through it. Once connected, the
 * worker from the binder is stored on the shared AutoBackUpService, and the run starts with this
 * object as its callback. onFlagged then ends the run: it records a successful result, notifies
 * the user, broadcasts the end and unbinds. If a run is already going or there is no backup,
 * nothing starts.
 */
package com.evrotia.go.backup.pro.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

/**
 * Runs the automatic backup of new apps once BackupService is bound: the run goes into the backup
 * folder, its record joins the recent records, and a notification tells how it went.
 */
final class BackupServiceConnection implements ServiceConnection, DataCallback {
    final AutoBackUpService service;
    final Context context;
    final NewBackup backup;
    final ApkBackupItem options;

    BackupServiceConnection(AutoBackUpService service, Context context, NewBackup backup, ApkBackupItem options) {
        this.service = service;
        this.context = context;
        this.backup = backup;
        this.options = options;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The worker is kept on the shared service so other code can reach it; it is set back to
        // null when the service disconnects.
        service.worker = ((ServiceBinder) binder).getService();
        // A running worker or a missing backup means there is nothing to start, so the connection
        // is dropped right away and no second run begins.
        if (service.worker.isStarted() || backup == null) {
            unbind();
            return;
        }
        backup.recordType = 1;
        backup.setInUse(true);
        // The worker writes into the backup's own path, and onFlagged later reads the latest
        // record back from that same path.
        options.backupPath = backup.getBackupPath();
        service.worker.start(context, backup, options, this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.worker = null;
    }

    @Override
    public void onPair(Object rows, Object unused) {
    }

    @Override
    public void onQuad(Object progress, Object model, Object text, Object unused) {
    }

    /**
     * The run is over: its record is added to the recent ones, the user is told, and the end is
     * broadcast.
     */
    @Override
    public void onFlagged(boolean allOk, Object results, Object systemApp) {
        // In-use is cleared first, so it is released on both the success and the failure path.
        backup.setInUse(false);
        // The instanceof check guards the cast, so null or any other results count as failure even
        // when allOk is true.
        boolean success = results instanceof ResultBean[]
                && AutoBackUpService.hasSuccessfulResult((ResultBean[]) results);
        if (success) {
            RecentBackupStore store = new RecentBackupStore(context, backup.getBackupPath());
            BackupRecord record = store.loadLatestRecord(context, backup.getBackupPath(), null);
            if (record != null) {
                BackupRecordManager.getInstance().addRecentRecord(record);
            }
        }
        AutoBackUpService.showResultNotification(service, context, success);
        // The end broadcast goes out whatever the outcome.
        context.sendBroadcast(new Intent(service.endAction));
        unbind();
    }

    private void unbind() {
        try {
            // unbindService throws IllegalArgumentException if this connection is not registered;
            // catching it lets both callers return normally.
            context.getApplicationContext().unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
