/*
 * Restores service essentials, then calls checkPassedTime no earlier than 1200 ms after startTime.
 */
package com.evrotia.go.backup.pro;

/**
 * 启动检测执行体
 */
final class StartupCheckRunnable implements Runnable {
    final StartupPageActivity activity;

    StartupCheckRunnable(StartupPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.restoreServiceEssential();
        // 判断剩余时间
        long remain = System.currentTimeMillis() - activity.startTime;
        if (remain >= 1200) {
            activity.checkPassedTime();
        } else {
            activity.handler.postDelayed(new StartupDelayRunnable(this), 1200 - remain);
        }
    }
}
