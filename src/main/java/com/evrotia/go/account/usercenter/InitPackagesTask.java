/*
 * Passes the bridge's package JSON into the page by calling the page's init function with the JSON
 * as one single-quoted string.
 */
package com.evrotia.go.account.usercenter;

final class InitPackagesTask implements Runnable {
	final UserCenterJavaScript bridge;

	InitPackagesTask(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	public void run() {
		// 转义后放入单引号字符串，防止应用名破坏脚本
		String packages = bridge.getPackages().replace("\\", "\\\\").replace("'", "\\'");
		StringBuilder sb = new StringBuilder("javascript:init('");
		sb.append(packages).append("')");
		bridge.webView.loadUrl(sb.toString());
	}
}
