package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class OpenBatchBackupClickListener implements android.view.View.OnClickListener {

	final SummaryViewActivity activity;

	OpenBatchBackupClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Forwards any click to openBatchBackup; the clicked view itself is ignored.
		SummaryViewActivity.openBatchBackup(activity);
	}

}
