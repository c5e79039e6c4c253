package com.evrotia.go.account.usercenter;

final class LogoutTask implements Runnable {
	final UserCenterJavaScript paramJavaScript;

	LogoutTask(UserCenterJavaScript parami) {
		super();
		paramJavaScript = parami;
	}

	public final void run() {
		paramJavaScript.accountHelper.logout(paramJavaScript.userToken, paramJavaScript.callback);
	}
}
