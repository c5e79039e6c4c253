/*
 * Confirms the app-state selector on the online restore screen. It commits the draft filter and
 * refilters and redraws the list, then syncs the restore button and the title's size readout with
 * the new selection.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.AppFilter;

final class OnlineApplyListener implements DialogInterface.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	OnlineApplyListener(RestoreOnlineBackupActivity activity) {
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
			
			// The restore button stays enabled only while at least one app remains selected after
			// filtering.
			if (activity.adapter.hasAnySelected()) {
				activity.setRestoreEnabled(true);
			} else {
				activity.setRestoreEnabled(false);
			}
			
			// The selected size is stored on the activity before it is shown in the title.
			activity.selectedSpace = activity.adapter.getSelectedSize();
			activity.updateTitleSize(activity.selectedSpace);
			
			activity.pendingState = null;
		}
	}

}
