/*
 * Finishes the summary activity when the dialog this is set on gets cancelled, for example by the
 * back key.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class SummaryCancelListener implements DialogInterface.OnCancelListener {

	final SummaryViewActivity activity;

	SummaryCancelListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
