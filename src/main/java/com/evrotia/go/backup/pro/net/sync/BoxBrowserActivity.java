/*
 * Hosts Box OAuth sign-in in the layout's OAuthWebView. onCreate sets up the view's auth flow and
 * progress reporting. Each onResume clears the static authCode and starts authentication through
 * the shared client from BoxClientHolder, with a BoxAuthListener for the outcome. onDestroy stops
 * and destroys the web view.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.box.boxandroidlibv2.views.OAuthWebView;
import com.evrotia.go.backup.ex.R;

public class BoxBrowserActivity extends Activity {

	private OAuthWebView authWebView;
	ProgressBar progressBar;
	public static String authCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.box_main);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		authWebView = (OAuthWebView) findViewById(R.id.oauthview);
		
		// Perform setup on the OAuthWebView

		authWebView.clearCache(true);

		authWebView.initializeAuthFlow(this,
				"YOUR_BOX_CLIENT_ID", 
				"YOUR_BOX_CLIENT_SECRET");

		authWebView.setAllowShowingRedirectPage(false);

		authWebView.setWebChromeClient(new ProgressChromeClient(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopLoading comes before destroy so no load is still running when the view is torn down.
		if (authWebView != null) {
			authWebView.stopLoading();
			authWebView.destroy();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		authCode = null;
		
		// Authenticate with the OAuthWebView
		BoxClientHolder.getInstance().getClient().authenticate(this.authWebView, true, new BoxAuthListener(this));

	}
	
}
