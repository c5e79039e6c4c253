package com.evrotia.go.account.usercenter;

import android.view.View;

final class HideLoadingTask implements Runnable {
	final UserCenterJavaScript paramJavaScript;

	HideLoadingTask(UserCenterJavaScript parami) {
		super();
		this.paramJavaScript = parami;
	}

	public final void run() {
		paramJavaScript.loadingLayout.setVisibility(View.GONE);
	}
}
