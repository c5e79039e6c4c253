/*
 * Dialog button listener that only dismisses its dialog; it reads nothing from the summary
 * activity it holds.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class ExportCancelListener implements android.content.DialogInterface.OnClickListener {
	final SummaryViewActivity activity;

	ExportCancelListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
