package com.evrotia.go.account.usercenter;

final class InitPackagesTask implements Runnable {
	final UserCenterJavaScript paramJavaScript;

	InitPackagesTask(UserCenterJavaScript parami) {
		super();
		this.paramJavaScript = parami;
	}

	public void run() {
		// 转义后放入单引号字符串，防止应用名破坏脚本
		String packages = paramJavaScript.getPackages().replace("\\", "\\\\").replace("'", "\\'");
		StringBuilder sb = new StringBuilder("javascript:init('");
		sb.append(packages).append("')");
		paramJavaScript.webView.loadUrl(sb.toString());
	}
}
