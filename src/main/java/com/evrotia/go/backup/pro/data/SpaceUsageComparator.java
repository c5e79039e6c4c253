/*
 * Orders BackupItem entries by getSpaceUsage, largest first: usages 500 and 300 give -1, so the
 * 500 entry leads.
 */
package com.evrotia.go.backup.pro.data;

public final class SpaceUsageComparator extends EntryComparator
{

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		BackupItem info1 = (BackupItem) lhs;
		BackupItem info2 = (BackupItem) rhs;

		// Both usages are fetched on every comparison, so a sort calls getSpaceUsage many times
		// per entry.
		long usage1 = info1.getSpaceUsage();
		long usage2 = info2.getSpaceUsage();

		if (usage1 > usage2)
			return -1;
		else if (usage1 < usage2)
			return 1;
		else
			return 0;
	}
}
