/*
 * Confirms the backup type dialog. A changed pending selection in userAppSelection is stored as
 * the last applied selection and applied to the adapter one backup state at a time. The list, the
 * operation button and the selected-size text are then refreshed.
 */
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
			// A null or unchanged pending selection skips the three applySelection calls, but the
			// refresh below still runs.
			if (activity.userAppSelection != null &&
					!activity.userAppSelection.equals(activity.alertDialoglastSelectedIndex)) {
				activity.alertDialoglastSelectedIndex = new AppTypeSelection(activity.userAppSelection);
				activity.applySelection(BackupState.NOT_BACKUPED,
						activity
						.alertDialoglastSelectedIndex.hasNotBackuped());
				activity.applySelection(BackupState.UPDATABLE,
						activity
						.alertDialoglastSelectedIndex.hasUpdatable());
				activity.applySelection(BackupState.BACKUPED,
						activity
						.alertDialoglastSelectedIndex.hasBackuped());
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.adapter.hasSelectedItems()) {
				activity.setOperationEnabled(true);
			} else {
				activity.setOperationEnabled(false);
			}
			activity.selectedSpace = activity.adapter.getSelectedSize();
			activity.updateOperationText();
			// Clearing the pending selection means a later confirm with no new pick skips the
			// filter step.
			activity.userAppSelection = null;
		}

	}
}
