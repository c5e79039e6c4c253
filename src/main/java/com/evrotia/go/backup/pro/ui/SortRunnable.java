package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

/**
 * Sorts the adapter's data source off the caller's thread, signalling the optional callback before
 * and after.
 */
final class SortRunnable implements Runnable
{
	final RecordExpandableAdapter owner;
	private SortType sortType;
	private DataCallback callback;

	public SortRunnable(RecordExpandableAdapter paramRecordExpandableAdapter, SortType paramSortType,
			DataCallback paramDataCallback)
	{
		this.owner = paramRecordExpandableAdapter;
		// Rejected here, so a bad sort type fails at construction, not later when run.
		if (paramSortType == null)
			throw new IllegalArgumentException("invalid sort type!");
		this.sortType = paramSortType;
		this.callback = paramDataCallback;
	}

	@Override
	public final void run()
	{
		if (this.callback != null)
			this.callback.onPair(null, null);
		// The data source must be a BackupCategory or this cast throws.
		BackupCategory localBackupCategory = (BackupCategory) this.owner.getDataSource();
		localBackupCategory.sortBy(this.sortType);
		if (this.callback != null)
			this.callback.onFlagged(true, null, null);
	}
}
