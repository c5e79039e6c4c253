/*
 * Dialog button handler that only dismisses the dialog. The click never uses the activity
 * reference it holds.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ReportDismissListener implements DialogInterface.OnClickListener {

	final ReportActivity activity;

	ReportDismissListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
