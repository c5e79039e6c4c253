/*
 * Reads the freezable and frozen app counts from AppListProvider using the application context and
 * stores both on the activity. It touches no views and does nothing else.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.appwidget.AppListProvider;

final class LoadStateRunnable implements Runnable {

    /**
     * 页面引用
     */
    final MainActivity activity;

    LoadStateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.freezableAppCount = AppListProvider.getFreezableAppCount(activity.getApplicationContext());
        activity.frozenAppCount = AppListProvider.getFrozenAppCount(activity.getApplicationContext());
    }
}
