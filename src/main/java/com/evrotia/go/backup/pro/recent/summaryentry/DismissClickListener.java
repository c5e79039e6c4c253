/*
 * Closes the dialog whose button was pressed, leaving the activity's filter and restore settings
 * untouched.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final BatchRestoreActivity activity;

    DismissClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
