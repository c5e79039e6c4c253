/*
 * Backs the setting object that local error pages call from JavaScript. It captures the context,
 * token, key, view and locale, and parses a density once. Each page call posts a task to the
 * handler, and the task reads these fields on the handler's thread.
 */
package com.evrotia.go.account.usercenter;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.evrotia.go.account.net.DeviceInfo;

public class NetworkSettingJS {

	Context context = null;
	private Handler handler = null;
	String token = null;
	String consumerKey = null;
	WebView webView = null;
	String language = null;
	int dpi = 0;
	/**
	 * Pages get the full layout only when dpi is above this value; 320 itself picks the mini
	 * layout.
	 */
	int dpiThreshold = 320;// 分辨率阀值

	public NetworkSettingJS(Context context, Handler handler, String token, String consumerKey,
			WebView webView) {
		super();
		this.context = context;
		this.handler = handler;
		this.token = token;
		this.consumerKey = consumerKey;
		this.webView = webView;
		this.language = DeviceInfo.getLocaleTag();
		String screenSize = DeviceInfo.getScreenSize(this.context);
		// The screen-size string must start with three digits: one starting 480 gives dpi 480,
		// while shorter or non-numeric text throws here.
		dpi = Integer.parseInt(screenSize.substring(0, 3));
	}

	/** 打开网络设置界面 */
	public void onNetworkSetting() {
		handler.post(new OpenSettingsTask(this));
	}

	/** 再次检测网络 */
	public void onNetworkAgain() {
		handler.post(new NetworkRetryTask(this));
	}

	/** 验证邮箱，刷新验证链接 */
	public void onEmailValidateAgain() {
		handler.post(new EmailValidateRetryTask(this));
	}
}
