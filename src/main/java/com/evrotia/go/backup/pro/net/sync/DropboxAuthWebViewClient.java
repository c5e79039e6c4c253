/*
 * Makes every link the authorization page follows load inside the same WebView. It does this by
 * loading the URL itself and returning true, so the system does not hand the URL to another app.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dropbox 授权页面在 WebView 内打开，不跳到浏览器.
 */
final class DropboxAuthWebViewClient extends WebViewClient {
	final NetBackupLoginActivity activity;

	DropboxAuthWebViewClient(NetBackupLoginActivity activity, byte flag) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
