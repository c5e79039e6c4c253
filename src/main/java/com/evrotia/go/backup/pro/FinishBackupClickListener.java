/*
 * Dialog button handler for the backup process screen that dismisses the dialog first and then
 * finishes the activity.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class FinishBackupClickListener implements DialogInterface.OnClickListener {
	final BackupProcessActivity activity;

	FinishBackupClickListener(BackupProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}

}
