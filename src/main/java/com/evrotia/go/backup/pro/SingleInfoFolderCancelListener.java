/*
 * Click listener for a CloudBackupSingleInfoActivity dialog: any button only closes the dialog and
 * leaves the activity's state as it is.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class SingleInfoFolderCancelListener implements DialogInterface.OnClickListener {

	final CloudBackupSingleInfoActivity activity;

	SingleInfoFolderCancelListener(CloudBackupSingleInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Dismisses the dialog, whichever button was pressed.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
