/*
 * Closes the dialog whose button was pressed and leaves the restore activity untouched.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog.
 */
final class RestoreDismissListener implements DialogInterface.OnClickListener {
	final RestoreBackupActivity activity;

	RestoreDismissListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissing rather than cancelling means a cancel listener on the dialog does not run.
		dialog.dismiss();
	}

}
