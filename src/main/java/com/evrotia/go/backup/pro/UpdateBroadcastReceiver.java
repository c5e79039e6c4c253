/*
 * Receiver for update broadcasts that shows the matching dialog on the about activity: new update,
 * forced update or an update tip. The version info and message extras are read for every action,
 * and an unrecognised action does nothing.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.evrotia.go.backup.pro.net.version.VersionInfo;

final class UpdateBroadcastReceiver extends BroadcastReceiver {

	final BackupAboutActivity activity;

	UpdateBroadcastReceiver(BackupAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		VersionInfo updateVersion = (VersionInfo) intent.getParcelableExtra("extra_version_info");
		String message = intent.getStringExtra("extra_message");
		// Each comparison puts the constant first, so a null action matches none of them and
		// nothing is shown.
		if ("com.evrotia.go.backup.action.new_update".equals(action)) {
			UpdateDialogHelper.showNewUpdateDialog(activity, updateVersion);
		} else {
			if ("com.evrotia.go.backup.action.force_update".equals(action)) {
				UpdateDialogHelper.showForceUpdateDialog(activity, updateVersion);
				return;
			}
			if ("com.evrotia.go.backup.action.show_update_tip".equals(action)) {
				UpdateDialogHelper.showUpdateTip(activity, message);
				return;
			}
		}
	}
}
