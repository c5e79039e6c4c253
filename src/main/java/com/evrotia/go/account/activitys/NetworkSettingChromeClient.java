/*
 * WebChromeClient for the network settings screen; it only keeps a reference to its activity and
 * overrides no callbacks.
 */
package com.evrotia.go.account.activitys;

import android.webkit.WebChromeClient;

final class NetworkSettingChromeClient extends WebChromeClient {
	final NetworkSettingActivity activity;
	
	/**
	 * 构造函数
	 * @param nw 外部类引用
	 */
	NetworkSettingChromeClient(NetworkSettingActivity nw) {
		activity = nw;
	}
	
}
