/*
 * Dialog click handler that, for any button, runs the backup activity's onDialogConfirmed before
 * it dismisses the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class BackupProcessDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final BackupProcessActivity activity;

	BackupProcessDialogListener(BackupProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onDialogConfirmed();
		dialog.dismiss();
	}
	
}
