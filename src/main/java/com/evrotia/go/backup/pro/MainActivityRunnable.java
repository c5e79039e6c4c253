/*
 * Runnable that calls MainActivity.checkRoot when run, so the check can be posted or handed to a
 * thread.
 */
package com.evrotia.go.backup.pro;

final class MainActivityRunnable implements Runnable {

    /**
     * 页面引用
     */
    final MainActivity activity;

    MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.checkRoot();
    }
}
