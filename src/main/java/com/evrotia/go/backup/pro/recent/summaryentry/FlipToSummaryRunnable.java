package com.evrotia.go.backup.pro.recent.summaryentry;

final class FlipToSummaryRunnable implements Runnable {

	final SummaryViewActivity activity;

	FlipToSummaryRunnable(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Wraps flipToSummaryView so it can be posted or run on a thread.
		SummaryViewActivity.flipToSummaryView(activity);
	}

}
