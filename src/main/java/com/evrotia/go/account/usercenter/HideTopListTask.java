/*
 * Hides the bridge's top list view when run; GONE also frees its layout space.
 */
package com.evrotia.go.account.usercenter;

import android.view.View;

final class HideTopListTask implements Runnable {
	final UserCenterJavaScript bridge;

	HideTopListTask(UserCenterJavaScript bridge) {
		super();
		this.bridge = bridge;
	}

	public final void run() {
		bridge.topListView.setVisibility(View.GONE);
	}
}
