/*
 * Dialog button handler that only dismisses the dialog whose button was clicked, whichever button
 * it was.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;

    CancelDialogListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
