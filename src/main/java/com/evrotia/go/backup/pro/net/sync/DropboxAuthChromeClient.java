/*
 * Feeds the login WebView's page-load progress to the owning activity's window progress bar, so
 * the bar tracks the authorization page as it loads.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把页面加载进度显示在窗口进度条上.
 */
final class DropboxAuthChromeClient extends WebChromeClient {
	final NetBackupLoginActivity activity;

	DropboxAuthChromeClient(NetBackupLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// WebView progress runs 0-100 while window progress runs 0-10000.
		activity.setProgress(newProgress * 100);
	}
}
