/*
 * Runnable wrapper that calls loadSummaries on the held summary activity whenever it is run or
 * posted.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

final class ReloadRunnable implements Runnable {
	final SummaryViewActivity activity;

	ReloadRunnable(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SummaryViewActivity.loadSummaries(activity);
	}
}
