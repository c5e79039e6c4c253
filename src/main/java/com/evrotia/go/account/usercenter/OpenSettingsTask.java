package com.evrotia.go.account.usercenter;

import android.content.Intent;

final class OpenSettingsTask extends Object implements Runnable {
	final NetworkSettingJS paramJavaScript;

	OpenSettingsTask(NetworkSettingJS parame) {
		super();
		this.paramJavaScript = parame;
	}

	public final void run() {
		// 网络设置
		Intent it = new Intent(android.provider.Settings.ACTION_SETTINGS);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		paramJavaScript.context.startActivity(it);
	}
}
