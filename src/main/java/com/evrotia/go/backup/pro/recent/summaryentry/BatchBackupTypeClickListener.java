package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BatchBackupTypeClickListener implements android.view.View.OnClickListener {
	final BatchBackupActivity activity;

	BatchBackupTypeClickListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click opens the backup type dialog; the clicked view is ignored.
		activity.showBackupTypeDialog();
	}

}
