package com.evrotia.go.backup.pro.recent.summaryentry;

final class RefreshRunnable2 implements Runnable {

	final SummaryViewActivity activity;

	RefreshRunnable2(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Wraps flipToSummaryView so it can be posted or run on a thread.
		SummaryViewActivity.flipToSummaryView(activity);
	}

}
