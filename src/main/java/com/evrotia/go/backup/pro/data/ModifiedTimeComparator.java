/*
 * Sorts AppInfoHolder entries by the last-modified time of each app's public APK path, most recent
 * first, reading the file times on every comparison.
 */
package com.evrotia.go.backup.pro.data;

import java.io.File;

public final class ModifiedTimeComparator extends EntryComparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		AppInfo info1 = ((AppInfoHolder) lhs).getAppInfo();
		AppInfo info2 = ((AppInfoHolder) rhs).getAppInfo();

		File file1 = new File(info1.publicSourceDir);
		File file2 = new File(info2.publicSourceDir);

		// File.lastModified returns 0 for a file that does not exist, so such entries sort after
		// all existing ones.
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
