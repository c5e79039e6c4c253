/*
 * Runs Dropbox sign-in in a WebView using a consumer key and secret taken from the launching
 * intent. onCreate builds the WebView with DropboxAuthWebViewClient and DropboxAuthChromeClient.
 * It wraps the key pair in an l and then an r session kept in dropboxSession, and starts
 * DropboxAuthRunnable with this activity on a new thread.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dropbox.client2.c.l;
import com.dropbox.client2.c.o;
import com.dropbox.client2.c.r;
import com.dropbox.client2.c.s;

/**
 * dropbox用户登录判断
 */
public class NetBackupLoginActivity extends Activity {
	WebView webView;
	r dropboxSession;
	s dropboxAuthSession;

	static Intent loginIntent = null;
	static final String EXTRA_ACCESS_KEY = "ACCESS_KEY";
	static final String EXTRA_ACCESS_SECRET = "ACCESS_SECRET";
	static final String EXTRA_UID = "UID";

	// 私有key
	private String consumerKey = null;
	
	// 私有key
	private String consumerSecret = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		// 获取用户私有key
		Intent intent = this.getIntent();
		consumerKey = intent.getStringExtra("EXTRA_INTERNAL_CONSUMER_KEY");
		consumerSecret = intent.getStringExtra("EXTRA_INTERNAL_CONSUMER_SECRET");
		// Without both values the activity shows no content, creates no session and starts no
		// thread.
		if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
			return;
		}

		webView = new WebView(this);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setWebViewClient(new DropboxAuthWebViewClient(this, (byte) 0));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webView.setWebChromeClient(new DropboxAuthChromeClient(this));
		setContentView(webView);

		l dropboxConsumerSession = new l(consumerKey, consumerSecret);
		dropboxSession = new r(dropboxConsumerSession, o.APP_FOLDER);

		// dropboxSession is assigned before start(), so the new thread sees it set.
		new Thread(new DropboxAuthRunnable(this)).start();
	}
}
