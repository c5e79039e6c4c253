/*
 * Launches an installed app by package name on its own thread, using the launch intent from the
 * package manager.
 */
package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.content.pm.PackageManager;

final class OpenAppThread extends Thread {
	final UserCenterJavaScript bridge;

	private final String packageName;

	OpenAppThread(UserCenterJavaScript bridge, String packageName) {
		super();
		this.bridge = bridge;
		this.packageName = packageName;
	}

	@Override
    public final void run() {
		// 创建一个PackageManager对象
		PackageManager packageMg = bridge.context.getPackageManager();
		Intent intent = new Intent();
		// The method returns quietly when the package is not installed or has no launcher entry,
		// because no launch intent exists in either case.
		intent = packageMg.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return;
		}
		// 启动应用
		bridge.context.startActivity(intent);
	}
}
