/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed; the
 * activity reference is kept but never read.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class NewBackupDismissListener implements DialogInterface.OnClickListener {
	
	final NewBackupActivity activity;

	NewBackupDismissListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
