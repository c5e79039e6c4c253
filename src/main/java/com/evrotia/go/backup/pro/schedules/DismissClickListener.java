package com.evrotia.go.backup.pro.schedules;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final BackupScheduler2 owner;

	DismissClickListener(BackupScheduler2 p_owner) {
		owner = p_owner;
	}

	/**
	 * Only closes the dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
