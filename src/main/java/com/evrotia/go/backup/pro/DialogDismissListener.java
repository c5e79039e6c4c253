/*
 * Dialog button listener that only dismisses the dialog; the button index is ignored and the
 * stored activity is never read.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	final NewBackupActivity activity;

	DialogDismissListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
