/*
 * Reloads backup records and refreshes the function frames. It then shows the root alert unless
 * should_show_root_alert_dialog was stored false, and that flag defaults to true.
 */
package com.evrotia.go.backup.pro;

final class RecordsRefreshRunnable implements Runnable {
    
    final MainActivity activity;

    RecordsRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.loadBackupRecords();
        activity.refreshFunctionFrames();
        boolean showRootAlert = activity.settings.getBoolean(activity, "should_show_root_alert_dialog", true);
        if (showRootAlert) {
            activity.showRootAlertDialog(activity.rootEnabled);
        }
    }
}
