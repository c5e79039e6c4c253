/*
 * Logs the bridge's user out through the account manager and reports to the callback given to the
 * bridge, not to the bridge itself.
 */
package com.evrotia.go.account.usercenter;

final class LogoutTask implements Runnable {
	final UserCenterJavaScript bridge;

	LogoutTask(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	public final void run() {
		bridge.accountHelper.logout(bridge.userId, bridge.callback);
	}
}
