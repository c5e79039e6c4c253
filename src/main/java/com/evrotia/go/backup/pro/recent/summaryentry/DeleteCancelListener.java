/*
 * Dialog button listener that just dismisses its dialog; the summary activity it holds is not
 * touched.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {
	final SummaryViewActivity activity;

	DeleteCancelListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
