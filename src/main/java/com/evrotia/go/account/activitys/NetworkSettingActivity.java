/*
 * Shows a bundled offline help page in a WebView with JavaScript enabled. onCreate reads the lang
 * extra, takes a number from the screen size string, and registers NetworkSettingJS under the name
 * setting. It then posts the load of one of four asset pages through a Handler. The page is chosen
 * by language (zh-CN or any other tag) and by whether that number exceeds dpiThreshold.
 */
package com.evrotia.go.account.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.usercenter.NetworkSettingJS;

public class NetworkSettingActivity extends GAccountBaseActivity {

	WebView							webView				= null;
	private TextView				topMsgView			= null;
	private String					lang				= null;
	private Handler					handler				= null;
	private int						dpi					= 0;
	/**
	 * A number above 320 gets the full page; 320 or below gets the mini page.
	 */
	private int						dpiThreshold		= 320;

	private void loadErrorPage(String url) {
		handler.post(new NetworkSettingLoadRunnable(this, url));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			lang = intent.getStringExtra("lang");
		}
		// Parses the first three characters of the screen size string as an integer; a string that
		// begins with 480 gives 480.
		dpi = Integer.parseInt(DeviceInfo.getScreenSize(getApplicationContext()).substring(0, 3));
		setContentView(getLayoutId("go_account_network_browser"));
		topMsgView = (TextView) findViewById(getViewId("go_account_network_brower_top_msg"));
		webView = (WebView) findViewById(getViewId("go_account_network_brower_webview"));
		topMsgView.setText(getString(getStringId("network_setting")));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebChromeClient chromeClient = new NetworkSettingChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		// Must be created before loadErrorPage runs, because that method posts through this field;
		// the JavaScript bridge receives it too.
		handler = new Handler();
		NetworkSettingJS networkSettingJS = new NetworkSettingJS(this, handler, null, null, webView);
		webView.addJavascriptInterface(networkSettingJS, "setting");
		// Example: zh-CN at 480 loads network_unavaliable_cn.html, while en at 240 loads
		// network_unavaliable_en_mini.html.
		if (lang.equals("zh-CN")) {
			if (dpi > dpiThreshold) {
				loadErrorPage("file:///android_asset/network_unavaliable_cn.html");
			} else {
				loadErrorPage("file:///android_asset/network_unavaliable_cn_mini.html");
			}
		} else {
			if (dpi > dpiThreshold) {
				loadErrorPage("file:///android_asset/network_unavaliable_en.html");
			} else {
				loadErrorPage("file:///android_asset/network_unavaliable_en_mini.html");
			}
		}
	}
}
