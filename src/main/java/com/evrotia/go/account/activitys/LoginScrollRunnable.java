/*
 * Holds the login scrollView at a fixed vertical offset by scrolling there and re-posting itself
 * every 100 ms.
 */
package com.evrotia.go.account.activitys;

final class LoginScrollRunnable implements Runnable {
	final LoginActivity activity;
	private final int scrollY;
	
	LoginScrollRunnable(LoginActivity lg, int scrollY) {
		activity = lg;
		this.scrollY = scrollY;
	}

	@Override
	public final void run() {
		// Re-posting comes first, so the loop continues until removeCallbacks is called.
		activity.handler.postDelayed(this, 100);
		activity.scrollView.scrollTo(0, scrollY);
	}
	
}
