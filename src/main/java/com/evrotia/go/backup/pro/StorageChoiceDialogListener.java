/*
 * Passes the tapped item index from the storage list dialog to MainHandler, which applies that
 * choice to the activity's path adapter.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class StorageChoiceDialogListener implements DialogInterface.OnClickListener {
	final BackupSettingActivity activity;

	StorageChoiceDialogListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainHandler.selectStoragePath(activity.pathAdapter, which);
	}
}
