package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BatchBackupClickListener2 implements android.view.View.OnClickListener {

	final BatchBackupActivity activity;

	BatchBackupClickListener2(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any click closes the batch screen through closeActivity.
		activity.closeActivity();
	}

}
