/*
 * Routes a dialog's cancel event to cancelBackup on the BackupProcessActivity given at
 * construction; the listener keeps no other state.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnCancelListener {
	final BackupProcessActivity activity;

	BackupCancelListener(BackupProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.cancelBackup();
	}

}
