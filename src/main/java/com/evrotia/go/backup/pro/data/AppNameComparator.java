/*
 * Orders AppInfoHolder entries by app name, unwrapping each and handing the pair to a new
 * CollatorNameComparator built on every compare call.
 */
package com.evrotia.go.backup.pro.data;

public final class AppNameComparator extends EntryComparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		AppInfo info1 = ((AppInfoHolder) lhs).getAppInfo();
		AppInfo info2 = ((AppInfoHolder) rhs).getAppInfo();
		return new CollatorNameComparator().compareNames(info1, info2);
	}
}
