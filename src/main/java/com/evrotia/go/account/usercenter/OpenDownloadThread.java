/*
 * Opens the given URL, parsed as is, with whatever app handles ACTION_VIEW for it, on a separate
 * thread.
 */
package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.net.Uri;

final class OpenDownloadThread extends Thread {
	final UserCenterJavaScript bridge;

	private final String url;

	OpenDownloadThread(UserCenterJavaScript bridge, String url) {
		super();
		this.bridge = bridge;
		this.url = url;
	}

	@Override
    public final void run() {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		bridge.context.startActivity(intent);
	}
}
