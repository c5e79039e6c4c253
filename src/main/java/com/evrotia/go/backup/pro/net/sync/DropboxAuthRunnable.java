/*
 * Runs the Dropbox login off the UI thread. It gets the authorization URL from the session, loads
 * it into the activity's WebView on the UI thread, and then calls the session's `b()`. When that
 * returns a non-null result, its access key, secret and uid are placed in the static
 * `NetBackupLoginActivity.loginIntent`, which `DropboxManager.authenticate` reads. The activity is
 * finished on the UI thread whether or not a result came back.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Intent;

/**
 * 登录线程：取得授权页面并在 WebView 中打开，等用户允许后取得 access token，
 * 留给 DropboxManager.authenticate 使用，然后关闭登录页面.
 */
final class DropboxAuthRunnable implements Runnable {
	final NetBackupLoginActivity activity;

	DropboxAuthRunnable(NetBackupLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final String url = activity.dropboxSession.a();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the activity has no WebView at this point, the page is not loaded.
				if (activity.webView != null) {
					activity.webView.loadUrl(url);
				}
			}
		});
		activity.dropboxAuthSession = activity.dropboxSession.b();
		if (activity.dropboxAuthSession != null) {
			Intent result = new Intent();
			result.putExtra(NetBackupLoginActivity.EXTRA_ACCESS_KEY, activity.dropboxAuthSession.b.a);
			result.putExtra(NetBackupLoginActivity.EXTRA_ACCESS_SECRET, activity.dropboxAuthSession.b.b);
			result.putExtra(NetBackupLoginActivity.EXTRA_UID, activity.dropboxAuthSession.a);
			// Static so it outlives the finished activity; `authenticate` clears it after taking
			// the token.
			NetBackupLoginActivity.loginIntent = result;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
