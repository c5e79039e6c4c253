/*
 * After boot, takes a wake lock and queues a BootRunnable on AsyncWorker's background thread,
 * which reschedules plans and releases the lock.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动接收器:
 *      开机后在后台重新安排已保存的备份计划.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLockHelper.acquireWakeLock(context);
        AsyncWorker.post(new BootRunnable(this, context));
    }
}
