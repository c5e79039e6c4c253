/*
 * Timer task that stops the login scroll loop by removing the focus listener's current
 * scrollRunnable from the activity's handler.
 */
package com.evrotia.go.account.activitys;

import java.util.TimerTask;

final class LoginHideTimerTask extends TimerTask {
	final LoginFocusListener owner;
	
	LoginHideTimerTask(LoginFocusListener llf) {
		owner = llf;
	}

	@Override
	public final void run() {
		owner.activity.handler.removeCallbacks(owner.scrollRunnable);
	}
	
}
