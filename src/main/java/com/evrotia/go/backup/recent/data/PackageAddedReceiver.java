/*
 * AppRestoreEntry registers this broadcast receiver while a restore runs. On a package-added
 * broadcast whose package matches the owner's appInfo.packageName, it clears the owner's canceled
 * flag.
 */
package com.evrotia.go.backup.recent.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 
 *	应用还原成功后应用广播监听
 */
final class PackageAddedReceiver extends BroadcastReceiver {
	final AppRestoreEntry owner;

	PackageAddedReceiver(AppRestoreEntry owner) {
		this.owner = owner;
	}
	
	/**
	 * 创建IntentFilter
	 */
	public static IntentFilter createIntentFilter(){
		IntentFilter filter = new IntentFilter();
		
		// 监听有新应用安装
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		
		// 数据结构，应用的包名
		filter.addDataScheme("package");
		return filter;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent != null) {
			// The data string has the form "package:com.x". The prefix is stripped before
			// comparing, so it becomes "com.x".
			final String packageName = intent.getDataString(),
					packageName1 = (packageName != null && packageName
							.startsWith("package:")) ? packageName
							.substring("package:".length()) : packageName,
					action;

			/**
			 * 安装成功
			 */
			if ((action = intent.getAction())
					.equals(Intent.ACTION_PACKAGE_ADDED)
					&& owner.appInfo.packageName.equals(packageName1)) {
				owner.canceled = false;
			}
		}
	}
}
