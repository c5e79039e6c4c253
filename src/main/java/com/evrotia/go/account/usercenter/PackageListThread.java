/*
 * Fills the bridge's installed-app list in the background, so hasInstalledMarket usually finds it
 * already built.
 */
package com.evrotia.go.account.usercenter;

final class PackageListThread extends Thread {
	final UserCenterJavaScript bridge;

	PackageListThread(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	@Override
    public final void run() {
		bridge.appList = bridge.getInstalledApps();
	}
}
