/*
 * Rechecks connectivity when a page asks to retry. Offline, it shows the local unavailable page
 * for the device language and density. Online, it reloads the user center with language, token,
 * consumer key, a fixed channel of 200 and the screen size.
 */
package com.evrotia.go.account.usercenter;

import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.util.NetworkUtils;

final class NetworkRetryTask implements Runnable {
	final NetworkSettingJS bridge;

	NetworkRetryTask(NetworkSettingJS bridge) {
		super();
		this.bridge = bridge;
	}

	public final void run() {
		if (!NetworkUtils.isNetworkConnected(bridge.context)) {
			// Only the exact tag zh-CN gets the Chinese page; any other locale, such as zh-TW,
			// gets English.
			if (bridge.language.equals("zh-CN")) {
				if (bridge.dpi > bridge.dpiThreshold) {
					bridge.webView.loadUrl("file:///android_asset/network_unavaliable_cn.html");
				} else {
					bridge.webView
							.loadUrl("file:///android_asset/network_unavaliable_cn_mini.html");
				}
			} else {
				if (bridge.dpi > bridge.dpiThreshold) {
					bridge.webView.loadUrl("file:///android_asset/network_unavaliable_en.html");
				} else {
					bridge.webView
							.loadUrl("file:///android_asset/network_unavaliable_en_mini.html");
				}
			}
			return;
		}
		String screenSize = null;
		if (bridge.context != null) {
			screenSize = DeviceInfo.getScreenSize(bridge.context);
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(ApiUrls.userCenterUrl);
		stringBuilder.append("?lang=");
		stringBuilder.append(bridge.language);
		stringBuilder.append("&tk=");
		stringBuilder.append(bridge.token);
		stringBuilder.append("&consumer_key=");
		stringBuilder.append(bridge.consumerKey);
		stringBuilder.append("&channel=200&dpi=");
		// A null token, key or screen size is appended as the text null, which is how
		// StringBuilder handles a null String.
		stringBuilder.append(screenSize);
		bridge.webView.loadUrl(stringBuilder.toString());
	}
}
