/*
 * Runs Google Drive OAuth sign-in in a WebView whose AuthWebViewClient captures the code into the
 * static authCode and whose AuthWebChromeClient drives window progress. onResume clears authCode
 * and loads either an authorization URL passed as intent data or a freshly built one. A
 * refresh_token extra makes the activity finish without a WebView.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;

public class GoogleDriveBrowserActivity extends Activity {

	private WebView webView;
	public static String authCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		Intent intent = getIntent();
		boolean refreshToken = false;
		if (intent != null) {
			refreshToken = intent.getBooleanExtra("refresh_token", false);
		}
		if (refreshToken) {
			// Calling finish() inside onCreate skips onResume, which would otherwise use the null
			// webView.
			this.finish();
		} else {
			webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.clearCache(true);
			webView.setWebViewClient(new AuthWebViewClient(this));
			webView.setWebChromeClient(new AuthWebChromeClient(this));
			setContentView(webView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		authCode = null;
		String url = null;
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getDataString();
		}
		if (url != null && !isAuthorizationUrl(url)) {
			url = null;
		}
		// Offline access requests a refresh token, and forced approval shows consent every time.
		// The redirect address must keep matching the prefix AuthWebViewClient watches for.
		if (url == null) {
			// Generate the url which we are going to navigate to in a moment
			url = new GoogleAuthorizationCodeRequestUrl("YOUR_GOOGLE_CLIENT_ID",
					"https://play.google.com/store/apps/details?id=com.evrotia.go.backup.ex", DriveManager.SCOPES).setAccessType("offline")
					.setApprovalPrompt("force").build();
		}

		// Load the authorization URL into the WebView
		webView.loadUrl(url);
	}

	/**
	 * Accepts the server URL alone or followed by a query: base?client_id=x passes, while
	 * base/other does not.
	 */
	private static boolean isAuthorizationUrl(String url) {
		String base = GoogleOAuthConstants.AUTHORIZATION_SERVER_URL;
		return url.equals(base) || url.startsWith(base + "?");
	}

}
