/*
 * Drives the account WebView. After each page load it starts the title check, and it hands clicked
 * links to external apps. On a load error it either sends the user to the network settings screen
 * or shows a local timeout page. The error path also registers the setting interface so those
 * local pages can call back into NetworkSettingJS.
 */
package com.evrotia.go.account.usercenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrotia.go.account.activitys.NetworkSettingActivity;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.util.NetworkUtils;

public final class UserCenterWebViewClient extends WebViewClient {
	TextView titleView;
	ImageButton menuButton;
	WebView webView = null;
	Handler handler = null;
	TextView partingLineView = null;
	Context context;
	UserCenterJavaScript javaScriptBridge = null;
	private Activity activity = null;
	private String token = null;

	public UserCenterWebViewClient(WebView webView, Handler mainHandler, TextView titleView,
			ImageButton menuButton, TextView partingLineView, Activity activity, String token,
			UserCenterJavaScript bridge) {
		super();
		this.webView = webView;
		this.handler = mainHandler;
		this.titleView = titleView;
		this.menuButton = menuButton;
		this.partingLineView = partingLineView;
		this.context = activity;
		this.activity = activity;
		this.token = token;
		this.javaScriptBridge = bridge;
	}

	/**
	 * Starts a thread that posts the title check to the handler, so this callback returns at once.
	 */
	public final void onPageFinished(android.webkit.WebView view, java.lang.String url) {
		new PageFinishedThread(this).start();
	}

	/**
	 * Every link goes to an external app. The method returns true when one starts, so the WebView
	 * skips the link, and false when none handles it, so the WebView loads it itself.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		boolean flag = false;
		try {
			context.startActivity(it);
			flag = true;
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			flag = false;
		}

		return flag;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		if (webView != null) {
			String language = DeviceInfo.getLocaleTag();
			String screenSize = DeviceInfo.getScreenSize(context);
			// This is the same parse as in NetworkSettingJS: the first three characters of the
			// screen size must be digits.
			int dpi = Integer.parseInt(screenSize.substring(0, 3));
			webView.addJavascriptInterface(new NetworkSettingJS(context, handler, token, null,
					webView), "setting");
			if (!NetworkUtils.isNetworkConnected(context)) {
				Intent intent = new Intent(activity, NetworkSettingActivity.class);
				intent.putExtra("lang", language);
				activity.startActivity(intent);
				// Finishing the activity closes the user center and leaves the network settings
				// screen in its place.
				activity.finish();
			} else {
				if (language.equals("zh-CN")) {
					// For example, locale en-US with dpi 240 loads
					// email_validate_timeout_en_mini.html, and zh-CN with dpi 480 loads the full
					// Chinese page.
					if (dpi > 320) {
						webView.loadUrl("file:///android_asset/email_validate_timeout_cn.html");
					} else {
						webView.loadUrl("file:///android_asset/email_validate_timeout_cn_mini.html");
					}
				} else {
					if (dpi > 320) {
						webView.loadUrl("file:///android_asset/email_validate_timeout_en.html");
					} else {
						webView.loadUrl("file:///android_asset/email_validate_timeout_en_mini.html");
					}
				}
			}
		}

	}

}
