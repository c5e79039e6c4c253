/*
 * When the clear-cache dialog is confirmed, resets the activity's cache state, clears sync data
 * for its current sync object, then deletes the app cache directory.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
	final BackupSettingActivity activity;

	ClearCacheDialogListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BackupSettingActivity.clearCacheState(activity);
		SyncManager.clearSyncData(activity, activity.cloudSync);
		FileUtils.deleteFile(activity.getCacheDir().getAbsolutePath());
	}
}
