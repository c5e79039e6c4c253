/*
 * Opens a store URL on its own thread and sends it to the bridge's market app when that app is
 * installed.
 */
package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class OpenMarketThread extends Thread {
	final UserCenterJavaScript bridge;

	private final String url;

	OpenMarketThread(UserCenterJavaScript bridge, String url) {
		super();
		this.bridge = bridge;
		this.url = url;
	}

	@Override
    public final void run() {
		// 创建一个PackageManager对象
		PackageManager pm = bridge.context.getPackageManager();
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// 启动应用
		if (pm.getLaunchIntentForPackage(
				bridge.marketPackage) != null) {
			intent.setPackage(bridge.marketPackage);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bridge.context.startActivity(intent);
	}
}
