/*
 * Holds the registration scrollView at a fixed vertical offset by scrolling there and re-posting
 * itself every 100 ms.
 */
package com.evrotia.go.account.activitys;

final class RegisterScrollRunnable implements Runnable {
	final RegisterActivity activity;
	private final int scrollY;
	
	RegisterScrollRunnable(RegisterActivity reg, int scrollY) {
		activity = reg;
		this.scrollY = scrollY;
	}

	@Override
	public final void run() {
		// Re-posting comes first, so the loop runs until the runnable is removed from the handler.
		activity.handler.postDelayed(this, 100);
		activity.scrollView.scrollTo(0, scrollY);
	}
	
}
