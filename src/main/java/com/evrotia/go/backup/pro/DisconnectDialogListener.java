/*
 * When the dialog is confirmed, disconnects the cloud account, drops the activity's sync object
 * and refreshes the screen.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class DisconnectDialogListener implements DialogInterface.OnClickListener {
	final BackupSettingActivity activity;

	DisconnectDialogListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SyncManager.getInstance().disconnect(activity, activity.cloudSync);
		// With cloudSync null, the next authenticate tap creates a fresh sync object.
		activity.cloudSync = null;
		BackupSettingActivity.notifyContentChanged(activity);
	}
}
