package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class OpenBatchRestoreClickListener implements android.view.View.OnClickListener {

	final SummaryViewActivity activity;

	OpenBatchRestoreClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Forwards any click to openBatchRestore; the clicked view itself is ignored.
		SummaryViewActivity.openBatchRestore(activity);

	}
}
