/*
 * Watches the Google Drive sign-in WebView for the OAuth redirect. A load of the redirect address
 * built in GoogleDriveBrowserActivity stores its code query parameter in that activity's static
 * authCode and closes the activity. Other URLs load normally.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {

	AuthWebViewClient(GoogleDriveBrowserActivity authwebviewclient) {
	    this.activity = authwebviewclient;
    }

	final GoogleDriveBrowserActivity activity;
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// A prefix match lets the appended query through: ...backup.ex&code=abc stores abc, and a
		// redirect with no code parameter stores null.
		if(url != null && url.startsWith("https://play.google.com/store/apps/details?id=com.evrotia.go.backup.ex")) {
			Uri uri = Uri.parse(url);
			GoogleDriveBrowserActivity.authCode = uri.getQueryParameter("code");
			this.activity.finish();
			// Returning true keeps the WebView from loading the redirect page itself.
			return true;
		} else {
			return false;	
		}
		
	}

}
