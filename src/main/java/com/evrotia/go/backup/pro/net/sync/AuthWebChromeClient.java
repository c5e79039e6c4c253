/*
 * Reports WebView page-load progress to the owning GoogleDriveBrowserActivity's window progress
 * bar.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AuthWebChromeClient extends WebChromeClient {
	
	AuthWebChromeClient(GoogleDriveBrowserActivity authwebchromeclient) {
	    this.activity = authwebchromeclient;
    }


	final GoogleDriveBrowserActivity activity;

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		Log.d("TAG", "------onProgressChanged : " + newProgress);
		// WebView reports 0 to 100 while the window progress bar spans 0 to 10000, so 45 becomes
		// 4500.
		this.activity.setProgress(newProgress*100); 
	}

}
