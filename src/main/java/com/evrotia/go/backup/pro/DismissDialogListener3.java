package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Dialog button that only dismisses the dialog.
 */
final class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final RestoreBackupActivity activity;

	DismissDialogListener3(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
