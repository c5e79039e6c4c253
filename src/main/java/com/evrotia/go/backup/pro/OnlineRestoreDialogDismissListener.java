/*
 * Dialog click handler that only dismisses the dialog for any button and takes no other action on
 * the online restore activity.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OnlineRestoreDialogDismissListener implements
		android.content.DialogInterface.OnClickListener {

	final RestoreOnlineBackupProcessAcitvity activity;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	OnlineRestoreDialogDismissListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

}
