/*
 * Negative-button handler of the dialog built by showForceUpdateDialog, which casts its context to
 * Activity for this listener; a click dismisses the dialog, then finishes that activity.
 */
package com.evrotia.go.backup.pro.net.version;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Exit" in the forced update dialog: closes the screen.
 */
final class UpdateExitClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    UpdateExitClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
