/*
 * On any dismissal of the root alert, stores false for should_show_root_alert_dialog, so
 * PostInitRunnable and RecordsRefreshRunnable skip the alert afterwards.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RootAlertDismissListener implements android.content.DialogInterface.OnDismissListener {

    final MainActivity activity;

    RootAlertDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.settings.putBoolean(activity,
                "should_show_root_alert_dialog", false);
    }
}
