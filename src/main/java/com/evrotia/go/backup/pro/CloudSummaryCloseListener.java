/*
 * Click handler that only finishes the summary activity, with no cancellation of running work.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class CloudSummaryCloseListener implements View.OnClickListener {

	final CloudBackupSummaryActivity activity;

	CloudSummaryCloseListener(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
