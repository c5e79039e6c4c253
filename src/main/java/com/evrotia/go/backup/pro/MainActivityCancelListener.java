/*
 * When a dialog is cancelled, drops both the pending intent and the pending action. The pending
 * runnables and ClearFilesClickListener then find null and start nothing.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class MainActivityCancelListener implements android.content.DialogInterface.OnCancelListener {
    
    final MainActivity activity;

    MainActivityCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.pendingIntent = null;
        activity.pendingAction = null;
    }
}
