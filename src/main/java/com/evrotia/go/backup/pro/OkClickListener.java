/*
 * Dialog button handler that resumes the last cloud task and dismisses the dialog. It then clears
 * pendingIntent so the pending runnables start nothing afterwards.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OkClickListener implements android.content.DialogInterface.OnClickListener {

    final MainActivity activity;

    OkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.continueLastCloudTask();
        dialog.dismiss();
        activity.pendingIntent = null;
    }
}
