/*
 * Ranks backup items by how their app compares with the installed one, as reported by
 * CloudRestoreListAdapter.getInstallState, and orders them by the difference of those ranks.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class AppStateComparator extends EntryComparator {
	final CloudRestoreListAdapter owner;

	private AppStateComparator(CloudRestoreListAdapter adapter) {
		this.owner = adapter;
	}

	AppStateComparator(CloudRestoreListAdapter adapter, byte marker) {
		this(adapter);
	}

	// Uninstalled apps sort first, then updatable ones, then installed ones
	private int getStateRank(BackupItem item) {
		// Null items and items that are not AppEntry keep rank 0, so they sort ahead of every app
		// entry.
		int rank = 0;

		if ((item == null) || (!(item instanceof AppEntry))) {
			return rank;
		}

		InstallState state = CloudRestoreListAdapter.getInstallState(this.owner, (AppEntry) item);

		if (state == InstallState.UNINSTALLED )
		{
			rank = 1;
		}
		else if (state == InstallState.UPDATABLE)
		{
			rank = 2;
		}
		else if (state == InstallState.INSTALLED)
		{
			rank = 3;
		}

		return rank;
	}

	public int compareState(BackupItem item1, BackupItem item2)
	{
		// Ranks stay between 0 and 3, so the subtraction cannot overflow; an uninstalled item (1)
		// against an installed one (3) gives -2.
		return getStateRank(item1) - getStateRank(item2);
	}

	@Override
	public int compare(Object lhs, Object rhs)
	{
		return compareState((BackupItem)lhs, (BackupItem)rhs);
	}
}
