/*
 * When the dialog is dismissed, clears new_user and sets should_show_rate_dailog to true. With
 * those values, PostInitRunnable's check no longer shows the rate dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class NewUserDismissListener implements android.content.DialogInterface.OnDismissListener {

    final MainActivity activity;

    NewUserDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        activity.settings.putBoolean(activity, "new_user", false);
        activity.settings.putBoolean(activity, "should_show_rate_dailog", true);
    }
}
