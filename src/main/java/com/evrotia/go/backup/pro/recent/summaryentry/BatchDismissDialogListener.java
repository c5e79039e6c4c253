/*
 * Dialog button listener that only dismisses the dialog it was clicked in; the held batch backup
 * activity is not used.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class BatchDismissDialogListener implements DialogInterface.OnClickListener {

	final BatchBackupActivity activity;

	BatchDismissDialogListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
