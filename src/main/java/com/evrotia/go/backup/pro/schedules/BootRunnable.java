/*
 * Runs on AsyncWorker's thread after boot: resets the BackupScheduler, loads the saved plans,
 * calls cancelPlan and then scheduleAlarm for each one, closes the ContactWatcher, and releases
 * the wake lock BootReceiver took.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;

import java.util.Set;

final class BootRunnable implements Runnable {
    final BootReceiver receiver;
    final Context context;

    BootRunnable(BootReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        // Reschedule every saved plan
        BackupScheduler scheduler = BackupScheduler.getInstance(context);
        scheduler.reset();
        Set<BackupPlan> plans = scheduler.loadPlans();
        // loadPlans may return null, in which case nothing is scheduled.
        if (plans != null) {
            for (BackupPlan p : plans) {
                scheduler.cancelPlan(p);
                scheduler.scheduleAlarm(p);
            }
        }
        ContactWatcher watcher = ContactWatcher.getInstance(context.getApplicationContext());
        watcher.close();

        WakeLockHelper.releaseWakeLock();
    }
}
