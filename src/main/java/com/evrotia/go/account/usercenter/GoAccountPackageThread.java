/*
 * Builds the launcher-app JSON on its own thread and stores it on the bridge. It then calls
 * onResult, which posts a task that hands the list to the page.
 */
package com.evrotia.go.account.usercenter;

import org.json.JSONArray;

final class GoAccountPackageThread extends Thread {
	final UserCenterJavaScript bridge;

	GoAccountPackageThread(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	@Override
    public final void run() {
		JSONArray jsonArray = UserCenterJavaScript.getLauncherApps(bridge.context);
		if (jsonArray != null) {
			bridge.packagesJson = jsonArray;
		}
		bridge.onResult();
	}
}
