package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class SummarySecondClickListener implements android.view.View.OnClickListener {

	final SummaryViewActivity activity;

	SummarySecondClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Forwards any click to handleSecondPlaceholderClick; the clicked view itself is ignored.
		SummaryViewActivity.openBatchRestore(activity);

	}
}
