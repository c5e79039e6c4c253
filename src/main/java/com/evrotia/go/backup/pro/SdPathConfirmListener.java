/*
 * On confirm, stores the adapter's selected path under key_backup_sd_path, refreshes the path
 * summary, and only after the write reinitializes BackupRecordManager.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

final class SdPathConfirmListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;
    
    SdPathConfirmListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PreferenceHelper.putString(activity, "key_backup_sd_path", activity.pathAdapter.getSelectedPath());
        activity.updateBackupPathSummary();
        BackupRecordManager.getInstance().initialize(activity);
    }
}
