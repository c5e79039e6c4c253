/*
 * Button handler with an empty body: a click on its button runs no code here.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;
    
    NoOpDialogListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
