/*
 * When the dialog is confirmed, saves the adapter's selected path under key_backup_sd_path,
 * refreshes the path summary, then tells the backup record manager about the new path.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

final class StoragePathDialogListener implements DialogInterface.OnClickListener {
	final BackupSettingActivity activity;

	StoragePathDialogListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.settings.putString(activity, "key_backup_sd_path",
				activity.pathAdapter.getSelectedPath());

		activity.updateBackupPathSummary();
		BackupRecordManager.getInstance().updateBackupPath(activity);
	}
}
