package com.evrotia.go.account.usercenter;

final class PackageListThread extends Thread {
	final UserCenterJavaScript paramJavaScript;

	PackageListThread(UserCenterJavaScript parami) {
		super();
		this.paramJavaScript = parami;
	}

	@Override
    public final void run() {
		paramJavaScript.appList = paramJavaScript.getInstalledApps();
	}
}
