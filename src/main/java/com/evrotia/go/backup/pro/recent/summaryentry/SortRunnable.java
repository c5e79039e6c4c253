/*
 * Sorts the adapter's data source by a chosen SortType, calling the optional callback before and
 * after the sort.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

final class SortRunnable implements Runnable {
	final SelectableRecordAdapter owner;
	private SortType sortType;
	private DataCallback callback;

	public SortRunnable(SelectableRecordAdapter adapter, SortType sortType, DataCallback callback) {
		this.owner = adapter;
		// A null sort type is refused at construction, so run can rely on having one.
		if (sortType == null) {
			throw new IllegalArgumentException("invalid sort type!");
		} else {
			this.sortType = sortType;
			this.callback = callback;
		}
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.onPair(null, null);
		}
		((BackupCategory) owner.getDataSource()).sortBy(sortType);
		if (callback != null) {
			callback.onFlagged(true, null, null);
		}
	}
}
