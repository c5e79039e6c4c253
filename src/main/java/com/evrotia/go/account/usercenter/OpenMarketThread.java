package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class OpenMarketThread extends Thread {
	final UserCenterJavaScript paramJavaScript;

	private final String url;

	OpenMarketThread(UserCenterJavaScript parami, String url) {
		super();
		this.paramJavaScript = parami;
		this.url = url;
	}

	@Override
    public final void run() {
		// 创建一个PackageManager对象
		PackageManager pm = paramJavaScript.context.getPackageManager();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// 启动应用
		if (pm.getLaunchIntentForPackage(
				paramJavaScript.marketPackage) != null) {
			intent.setPackage(paramJavaScript.marketPackage);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		paramJavaScript.context.startActivity(intent);
	}
}
