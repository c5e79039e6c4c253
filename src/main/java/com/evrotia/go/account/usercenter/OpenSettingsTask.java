/*
 * Opens the device's main settings screen. Because it uses setFlags, any earlier flags are
 * replaced by clear-top alone.
 */
package com.evrotia.go.account.usercenter;

import android.content.Intent;

final class OpenSettingsTask extends Object implements Runnable {
	final NetworkSettingJS bridge;

	OpenSettingsTask(NetworkSettingJS bridge) {
		super();
		this.bridge = bridge;
	}

	public final void run() {
		// 网络设置
		Intent it = new Intent(android.provider.Settings.ACTION_SETTINGS);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bridge.context.startActivity(it);
	}
}
