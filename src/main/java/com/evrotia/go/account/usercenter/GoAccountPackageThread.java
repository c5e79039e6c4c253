package com.evrotia.go.account.usercenter;

import org.json.JSONArray;

final class GoAccountPackageThread extends Thread {
	final UserCenterJavaScript paramJavaScript;

	GoAccountPackageThread(UserCenterJavaScript parami) {
		super();
		paramJavaScript = parami;
	}

	@Override
    public final void run() {
		JSONArray jsonArray = UserCenterJavaScript.getLauncherApps(paramJavaScript.context);
		if (jsonArray != null) {
			paramJavaScript.packagesJson = jsonArray;
		}
		paramJavaScript.onResult();
	}
}
