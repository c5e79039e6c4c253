/*
 * On a dialog button click, turns any pending mode into the activity's filter, applies that filter
 * to the adapter, refreshes the list and clears the pending mode; nothing happens while the
 * adapter is null.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.ModeFilter;

final class BatchRestoreDialogListener implements android.content.DialogInterface.OnClickListener {
	final BatchRestoreActivity activity;

	BatchRestoreDialogListener(BatchRestoreActivity batchrestoreactivity) {
		activity = batchrestoreactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.entryAdapter != null) {
			if (activity.pendingMode != null && !activity.pendingMode.equals(activity.currentFilter)) {
				// A pending mode equal to the current filter keeps the existing filter object.
				activity.currentFilter = new ModeFilter(activity.pendingMode);
			}
			activity.entryAdapter.applySelection(activity.currentFilter);
			activity.entryAdapter.notifyDataSetChanged();
			activity.refreshList();
			activity.pendingMode = null;
		}
	}
}
