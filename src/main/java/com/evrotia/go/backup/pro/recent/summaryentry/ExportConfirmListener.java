/*
 * Keeps a time and a mode given at construction and, on confirm, passes them with the activity to
 * exportRecord before dismissing the dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class ExportConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SummaryViewActivity activity;
	final long timeMillis;
	final int mode;

	ExportConfirmListener(SummaryViewActivity activity, long timeMillis, int mode) {
		this.activity = activity;
		this.timeMillis = timeMillis;
		this.mode = mode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SummaryViewActivity.exportRecord(activity, timeMillis, mode);
		dialog.dismiss();
	}
}
