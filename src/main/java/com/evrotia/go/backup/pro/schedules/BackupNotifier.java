package com.evrotia.go.backup.pro.schedules;

import android.content.Context;
import android.os.PowerManager;

/**
 * Brackets a run of queued plans (BackupPlanQueue.enqueuePlan / finishPlan). The receiver that
 * delivers a plan lets go of its wake lock as soon as it returns, while the plans then run on
 * AsyncWorker and the backup service; this keeps the CPU awake from the first plan until the
 * queue is empty.
 */
public final class BackupNotifier {

    private static PowerManager.WakeLock wakeLock;

    private BackupNotifier() {
    }

    public static synchronized void start(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GOBackup.schedule");
            wakeLock.acquire();
        }
    }

    public static synchronized void stop() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
