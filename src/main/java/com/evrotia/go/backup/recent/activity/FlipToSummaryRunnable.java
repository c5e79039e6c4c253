package com.evrotia.go.backup.recent.activity;

/**
 * Posted by showSummaryView when the screen opens on the time view: turns the frame back to the
 * summary view with the flip animation.
 */
final class FlipToSummaryRunnable implements Runnable {
	final SummaryViewManagerActivity activity;

	FlipToSummaryRunnable(SummaryViewManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SummaryViewManagerActivity.startFlipAnimation(this.activity);
	}
}
