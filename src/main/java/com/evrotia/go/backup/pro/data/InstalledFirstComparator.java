/*
 * Puts entries whose app BackupRecordManager reports as not installed ahead of installed ones.
 * Entries in the same group are ordered by name.
 */
package com.evrotia.go.backup.pro.data;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

public final class InstalledFirstComparator extends EntryComparator
{
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		BackupRecordManager entryMgr = BackupRecordManager.getInstance();

		AppInfo info1 = ((AppInfoHolder) lhs).getAppInfo();
		AppInfo info2 = ((AppInfoHolder) rhs).getAppInfo();

		boolean installed1 = entryMgr.isInstalled(info1);
		boolean installed2 = entryMgr.isInstalled(info2);

		// When both share the same install state, only the name decides.
		if ((installed1 && installed2) || (!installed1 && !installed2))
		{
			return new CollatorNameComparator().compareNames(info1, info2);
		}

		// Example: lhs not installed and rhs installed gives -1, so lhs sorts first.
		if (!installed1)
		{
			return -1;
		} else if (!installed2)
		{
			return 1;
		} else
		{
			return 0;
		}
	}
}
