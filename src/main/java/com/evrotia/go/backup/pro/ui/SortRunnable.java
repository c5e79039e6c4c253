/*
 * Sorts the expandable adapter's data source, treated as a BackupCategory, by the given sort type.
 * The optional callback brackets the work: onPair with nulls before sorting, onFlagged(true)
 * after.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

final class SortRunnable implements Runnable
{
	final RecordExpandableAdapter owner;
	private SortType sortType;
	private DataCallback callback;

	public SortRunnable(RecordExpandableAdapter owner, SortType sortType,
			DataCallback callback)
	{
		this.owner = owner;
		// A null sort type is rejected here, so run never sorts by null.
		if (sortType == null)
			throw new IllegalArgumentException("invalid sort type!");
		this.sortType = sortType;
		this.callback = callback;
	}

	@Override
	public final void run()
	{
		if (this.callback != null)
			this.callback.onPair(null, null);
		BackupCategory category = (BackupCategory) this.owner.getDataSource();
		category.sortBy(this.sortType);
		if (this.callback != null)
			this.callback.onFlagged(true, null, null);
	}
}
