/*
 * Confirms the app-state selector on the local restore screen: the draft filter replaces the
 * applied one, and the list is refiltered and redrawn.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.AppFilter;

final class ApplyPendingClickListener implements DialogInterface.OnClickListener {
	final RestoreBackupActivity activity;

	ApplyPendingClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.adapter != null) {
			if (activity.pendingState != null) {
				if (!activity.pendingState.equals(activity.checkedState)) {
					activity.checkedState = new AppFilter(activity.pendingState);
				}
			}
			
			activity.adapter.applySelectionFilter(activity.checkedState);
			activity.adapter.notifyDataSetChanged();
			// Clearing the draft lets the next edit start from a fresh copy of checkedState.
			activity.pendingState = null;
		}
	}

}
