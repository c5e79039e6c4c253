package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class BackupProcessDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final BackupProcessActivity activity;

	BackupProcessDialogListener(BackupProcessActivity activity1) {
		activity = activity1;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// The confirmation reaches the activity before the dialog is dismissed.
		activity.onDialogConfirmed();
		dialoginterface.dismiss();
	}
	
}
