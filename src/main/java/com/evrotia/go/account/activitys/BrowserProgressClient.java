/*
 * Shows the activity's loading view while the WebView loads a page and hides it when progress
 * reaches 100.
 */
package com.evrotia.go.account.activitys;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 
 * <br>类描述: 加载进度
 */
final class BrowserProgressClient extends WebChromeClient {
	final BrowerActivity activity;
	
	/**
	 * 构造函数
	 * @param brw 外部类引用
	 */
	BrowserProgressClient(BrowerActivity brw) {
		activity = brw;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Every progress report makes the view visible again; at 100 it is hidden only if isShown
		// confirms it is on screen.
		activity.loadView.setVisibility(View.VISIBLE);
		if (newProgress == 100 && activity.loadView.isShown()) {
			activity.loadView.setVisibility(View.GONE);
		}
	}
	
}
