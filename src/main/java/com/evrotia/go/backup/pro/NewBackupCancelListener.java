/*
 * Closes the NewBackupActivity when the dialog this listener is attached to is cancelled.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class NewBackupCancelListener implements DialogInterface.OnCancelListener {
	
	final NewBackupActivity activity;

	NewBackupCancelListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
