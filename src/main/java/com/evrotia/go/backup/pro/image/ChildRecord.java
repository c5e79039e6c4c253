/*
 * A parent restore entry that keys itself by its path and owns a list of child items. Its size is
 * the sum of its children's sizes, and its selected count is the number of checked children. A
 * subclass decides in processSelected what restoring them means. restore marks the entry
 * RESTORING, calls onPair, then runs processSelected on its own thread, stores the outcome as the
 * restore state and reports it through onFlagged.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;

import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A restorable entry made of child entries (a picture folder of a record); restoring it restores
 * its selected children through processSelected, on a worker thread.
 */
public abstract class ChildRecord extends RestorableItem {

	/**
	 * getChildItems hands out this live list, so anything the caller adds or removes changes the
	 * counts and sizes below.
	 */
	private final List<RestorableItem> childItems = new ArrayList<RestorableItem>();

	private final String path;

	private final RecordType type;

	public ChildRecord(Context context, String path, RecordType type) {
		this.path = path;
		this.type = type;
		setDataState(DataState.DATA_RESTORABLE);
	}

	public List<RestorableItem> getChildItems() {
		return childItems;
	}

	public void addChild(RestorableItem child) {
		// A null child is dropped, so the loops over children never have to check for null.
		if (child != null) {
			childItems.add(child);
		}
	}

	/** The number of children the user has selected. */
	public int getSelectedCount() {
		int count = 0;
		for (RestorableItem child : childItems) {
			if (child.isSelected()) {
				count++;
			}
		}
		return count;
	}

	/** Restores the selected children; true when the work was done. */
	public abstract boolean processSelected(Context context, Object params, DataCallback listener);

	@Override
	public int getId() {
		// A null path gives id 0, and two records with the same path get the same id.
		return path != null ? path.hashCode() : 0;
	}

	@Override
	public RecordType getType() {
		return type;
	}

	@Override
	public long getSpaceUsage() {
		long size = 0;
		for (RestorableItem child : childItems) {
			size += child.getSpaceUsage();
		}
		return size;
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public boolean restore(final Context context, final Object params, final DataCallback listener) {
		// With no context nothing starts and the restore state stays as it was.
		if (context == null) {
			return false;
		}
		setRestoreState(RestoreState.RESTORING);
		if (listener != null) {
			// onPair is sent before the thread starts, so the listener always hears of the start
			// before the result.
			listener.onPair(this, null);
		}
		new Thread("childRecordRestore") {
			@Override
			public void run() {
				boolean ok = processSelected(context, params, listener);
				// The state is set before onFlagged fires, so a listener that reads
				// getRestoreState there sees the final value.
				setRestoreState(ok ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
				if (listener != null) {
					listener.onFlagged(ok, ChildRecord.this, null);
				}
			}
		}.start();
		// True only means the work was started; success or failure arrives later through
		// onFlagged.
		return true;
	}
}
