/*
 * Closes the dialog on any button press, whatever index is passed, and leaves the activity's
 * fields as they are.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final SingleInfomationViewActivity owner;

	DismissDialogListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
