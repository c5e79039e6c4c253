package com.evrotia.go.account.activitys;

import java.util.TimerTask;

final class RegisterHideTimerTask extends TimerTask {
	final RegisterActivity activity;
	
	RegisterHideTimerTask(RegisterActivity reg) {
		activity = reg;
	}

	/**
	 * Runs on the Timer thread and stops the scroll loop by removing the activity's current
	 * scroll runnable.
	 */
	@Override
	public final void run() {
		activity.handler.removeCallbacks(activity.scrollRunnable);
	}
	
}
