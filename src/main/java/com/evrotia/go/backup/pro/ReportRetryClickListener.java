/*
 * When a save action exists, pauses the auto-increase count and retries in the background. Without
 * one, the click does nothing.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ReportRetryClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportRetryClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.saveAction != null) {
			activity.stopAutoIncreaseCount();
			activity.backgroundProcess(new ReportRetryRunnable(this));
		}
	}
}
