/*
 * Reinitializes BackupRecordManager for the activity and only then dismisses the given dialog
 * through the activity, on whatever thread runs it.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

final class DialogDismissRunnable implements Runnable {
    final BaseActivity activity;
    final Dialog dialog;
    
    DialogDismissRunnable(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        BackupRecordManager.getInstance().initialize(activity);
        activity.dismissDialog(dialog);
    }
}
