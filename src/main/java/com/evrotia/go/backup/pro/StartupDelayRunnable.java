/*
 * Delayed step posted by StartupCheckRunnable that calls checkPassedTime on the same startup
 * activity.
 */
package com.evrotia.go.backup.pro;

/**
 * 启动延迟执行体
 */
final class StartupDelayRunnable implements Runnable {
    final StartupCheckRunnable parent;

    StartupDelayRunnable(StartupCheckRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity.checkPassedTime();
    }
}
