package com.evrotia.go.backup.pro.data;

public final class AppNameComparator extends EntryComparator
{
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		// Entries must implement AppInfoHolder; names compare by the default-locale collator.
		AppInfo info1 = ((AppInfoHolder) obj1).getAppInfo();
		AppInfo info2 = ((AppInfoHolder) obj2).getAppInfo();
		return new CollatorNameComparator().compareNames(info1, info2);
	}
}
