package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.AppTypeSelection;
import com.evrotia.go.backup.pro.ui.BackupState;

final class BatchConfirmListener implements android.content.DialogInterface.OnClickListener {

	final BatchBackupActivity activity;

	BatchConfirmListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.adapter != null) {
			// A null or unchanged choice skips reselection, but the list, button and size are
			// still refreshed.
			if (activity.userAppSelection != null &&
					!activity.userAppSelection.equals(activity.selectionState)) {
				activity.selectionState = new AppTypeSelection(activity.userAppSelection);
				// Each backup state is reselected from the stored selection's matching entries.
				BatchBackupActivity.applySelection(activity, BackupState.NOT_BACKUPED,
						activity
						.selectionState.getNotBackupedEntries());
				BatchBackupActivity.applySelection(activity, BackupState.UPDATABLE,
						activity
						.selectionState.getUpdatableEntries());
				BatchBackupActivity.applySelection(activity, BackupState.BACKUPED,
						activity
						.selectionState.getBackupedEntries());
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.adapter.hasSelectedItem()) {
				BatchBackupActivity.setOperationEnabled(activity, true);
			} else {
				BatchBackupActivity.setOperationEnabled(activity, false);
			}
			activity.selectedSpace = activity.adapter.getSelectedSpaceUsage();
			activity.updateOperationText();
			// Cleared after use so a later confirm without a fresh choice changes no selection.
			activity.userAppSelection = null;
		}

	}
}
