/*
 * WebView client that hides a loading view once a page finishes or fails. After each finished page
 * it exposes the given user-center script object to JavaScript under "usercenter" and calls its
 * requestGoAccountPackage. On a load error it loads a bundled timeout page chosen by language and
 * screen width, and exposes a network-settings script object for that page under "setting".
 */
package com.evrotia.go.account.net;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evrotia.go.account.usercenter.NetworkSettingJS;
import com.evrotia.go.account.usercenter.UserCenterJavaScript;

/**
 * <br>
 * 类描述:webView客户端
 * 
 */
public final class BrowserWebViewClient extends WebViewClient {
	private Context context;
	private LinearLayout loadingView;
	private String language = null;
	private Handler handler = null;
	private String ticket = null;
	private String appKey = null;
	private UserCenterJavaScript jsInterface = null;
	private WebView webView = null;

	/**
	 * 构造
	 * 
	 * @param loadingView
	 *            加载视图
	 */
	public BrowserWebViewClient(Context context, WebView webView,
			LinearLayout loadingView, String language, String ticket,
			String appKey, Handler handler, UserCenterJavaScript jsInterface) {
		this.context = context;
		this.loadingView = loadingView;
		this.language = language;
		this.handler = handler;
		this.ticket = ticket;
		this.appKey = appKey;
		this.jsInterface = jsInterface;
		this.webView = webView;
	}

	/**
	 * Runs for every finished load, so the interface is added and requestGoAccountPackage is
	 * called again on each page; with no jsInterface, only the loading view is hidden.
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (jsInterface != null) {
			view.addJavascriptInterface(jsInterface, "usercenter");
			jsInterface.requestGoAccountPackage();
		}

		// 关掉加载的等待
		if (loadingView != null && loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// 关掉加载的等待
		if (loadingView != null && loadingView.isShown()) {
			loadingView.setVisibility(View.GONE);
		}

		if (webView != null) {
			// Screen size arrives as "width*height". For example, "720*1280" gives width 720 and
			// the full-size page, while "0" (returned when no window manager exists) parses to 0
			// and selects the mini page.
			String screenSize = DeviceInfo.getScreenSize(context);
			// 宽度大于320用普通页面，否则用mini页面
			int screenWidth = Integer.parseInt(screenSize.split("\\*")[0]);
			view.addJavascriptInterface(new NetworkSettingJS(context, handler,
					ticket, appKey, view), "setting");
			// Only the exact tag "zh-CN" gets the Chinese pages; "zh-TW" or any other tag gets the
			// English ones.
			if (language.equals("zh-CN")) {
				if (screenWidth > 320) {
					webView.loadUrl("file:///android_asset/"
							+ "connection_timeout_cn.html");
				} else {
					webView.loadUrl("file:///android_asset/"
							+ "connection_timeout_cn_mini.html");
				}
			} else {
				if (screenWidth > 320) {
					webView.loadUrl("file:///android_asset/"
							+ "connection_timeout_en.html");
				} else {
					webView.loadUrl("file:///android_asset/"
							+ "connection_timeout_en_mini.html");
				}
			}
		}
	}

}
