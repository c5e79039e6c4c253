package com.evrotia.go.account.usercenter;

import android.view.View;

final class HideLoadingTask implements Runnable {
	final UserCenterJavaScript bridge;

	HideLoadingTask(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	public final void run() {
		bridge.loadingLayout.setVisibility(View.GONE);
	}
}
