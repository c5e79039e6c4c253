/*
 * OK handler for the root alert that dismisses it and stores false for
 * should_show_root_alert_dialog, so later runs of PostInitRunnable and RecordsRefreshRunnable skip
 * the alert.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RootAlertOkListener implements android.content.DialogInterface.OnClickListener {
    
    final MainActivity activity;

    RootAlertOkListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.settings.putBoolean(activity,
                "should_show_root_alert_dialog", false);
    }
}
