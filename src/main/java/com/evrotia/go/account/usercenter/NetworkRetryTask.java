package com.evrotia.go.account.usercenter;

import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.util.NetworkUtils;

final class NetworkRetryTask implements Runnable {
	final NetworkSettingJS paramJavaScript;

	NetworkRetryTask(NetworkSettingJS parame) {
		super();
		this.paramJavaScript = parame;
	}

	public final void run() {
		if (!NetworkUtils.isNetworkConnected(paramJavaScript.context)) {
			if (paramJavaScript.language.equals("zh-CN")) {
				if (paramJavaScript.dpi > paramJavaScript.dpiThreshold) {
					paramJavaScript.webView.loadUrl("file:///android_asset/network_unavaliable_cn.html");
				} else {
					paramJavaScript.webView
							.loadUrl("file:///android_asset/network_unavaliable_cn_mini.html");
				}
			} else {
				if (paramJavaScript.dpi > paramJavaScript.dpiThreshold) {
					paramJavaScript.webView.loadUrl("file:///android_asset/network_unavaliable_en.html");
				} else {
					paramJavaScript.webView
							.loadUrl("file:///android_asset/network_unavaliable_en_mini.html");
				}
			}
			return;
		}
		String myDpi = null;
		if (paramJavaScript.context != null) {
			myDpi = DeviceInfo.getScreenSize(paramJavaScript.context);
		}
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(ApiUrls.userCenterUrl);
		stringBuilder.append("?lang=");
		stringBuilder.append(paramJavaScript.language);
		stringBuilder.append("&tk=");
		stringBuilder.append(paramJavaScript.token);
		stringBuilder.append("&consumer_key=");
		stringBuilder.append(paramJavaScript.consumerKey);
		stringBuilder.append("&channel=200&dpi=");
		stringBuilder.append(myDpi);
		paramJavaScript.webView.loadUrl(stringBuilder.toString());
	}
}
