package com.evrotia.go.backup.pro.data;

import java.io.File;

/**
 * Orders the newest APK file first; entries must implement AppInfoHolder.
 */
public final class ModifiedTimeComparator extends EntryComparator
{
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		AppInfo info1 = ((AppInfoHolder) obj1).getAppInfo();
		AppInfo info2 = ((AppInfoHolder) obj2).getAppInfo();

		File file1 = new File(info1.publicSourceDir);
		File file2 = new File(info2.publicSourceDir);

		// lastModified is 0 for a missing file, so those apps sort last.
		long lastModified1 = file1.lastModified();
		long lastModified2 = file2.lastModified();
		if (lastModified1 > lastModified2)
		{
			return -1;
		} else if (lastModified1 < lastModified2)
		{
			return 1;
		} else
		{
			return 0;
		}
	}
}
