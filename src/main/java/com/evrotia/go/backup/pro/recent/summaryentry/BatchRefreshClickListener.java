package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BatchRefreshClickListener implements android.view.View.OnClickListener {
	final BatchBackupActivity activity;

	BatchRefreshClickListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click opens the backup type dialog; the clicked view is ignored.
		activity.showBackupTypeDialog();
	}

}
