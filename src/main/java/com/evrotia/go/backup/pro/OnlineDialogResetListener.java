/*
 * Clears the activity's currentDialog reference when that dialog is cancelled, so the activity no
 * longer holds the cancelled dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OnlineDialogResetListener implements DialogInterface.OnCancelListener {
	
	final NewOnlineBackupActivity activity;

	OnlineDialogResetListener(NewOnlineBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.currentDialog = null;
	}
}
