/*
 * Lets list entries hand out the AppInfo they wrap so comparators can sort them by app data.
 */
package com.evrotia.go.backup.pro.data;

public interface AppInfoHolder
{
	public abstract AppInfo getAppInfo();
}
