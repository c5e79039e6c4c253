/*
 * Plain holder pairing an installed app's display name with its package name.
 */
package com.evrotia.go.account.model;

/**
 * 已安装应用的名称和包名
 */
public final class AppInfo {
	public String appName;
	public String packageName;
}
