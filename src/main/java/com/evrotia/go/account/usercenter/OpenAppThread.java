package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.content.pm.PackageManager;

final class OpenAppThread extends Thread {
	final UserCenterJavaScript paramJavaScript;

	private final String packageName;

	OpenAppThread(UserCenterJavaScript parami, String packageName) {
		super();
		paramJavaScript = parami;
		this.packageName = packageName;
	}

	@Override
    public final void run() {
		// 创建一个PackageManager对象
		PackageManager packageMg = paramJavaScript.context.getPackageManager();
		Intent intent = new Intent();
		intent = packageMg.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		// 启动应用
		paramJavaScript.context.startActivity(intent);
	}
}
