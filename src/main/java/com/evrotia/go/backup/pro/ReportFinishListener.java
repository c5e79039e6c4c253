/*
 * Dialog button handler that finishes the report activity, whichever button was pressed.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ReportFinishListener implements DialogInterface.OnClickListener {

	final ReportActivity activity;

	ReportFinishListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
