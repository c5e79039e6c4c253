/*
 * Positive button of the cloud delete confirmation: closes the dialog first, then starts the
 * deletion through the activity's static deleteCloudBackup.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 确认删除云端备份
 */
final class DeleteCloudConfirmListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;

    DeleteCloudConfirmListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BackupSettingActivity.deleteCloudBackup(activity);
    }
}
