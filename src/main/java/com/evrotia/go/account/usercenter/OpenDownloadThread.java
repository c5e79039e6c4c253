package com.evrotia.go.account.usercenter;

import android.content.Intent;
import android.net.Uri;

final class OpenDownloadThread extends Thread {
	final UserCenterJavaScript paramJavaScript;

	private final String url;

	OpenDownloadThread(UserCenterJavaScript parami, String url) {
		super();
		this.paramJavaScript = parami;
		this.url = url;
	}

	@Override
    public final void run() {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		paramJavaScript.context.startActivity(intent);
	}
}
