package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.ui.BackupState;

/**
 * Confirms the filter edits made in the app selector. Pending flags replace appTypes when they
 * differ. Each of the three backup states is then shown or hidden to match, and the list,
 * select-all box and selected count are refreshed before the pending edits are dropped. Nothing
 * happens while the list adapter is null.
 */
final class RefreshBackupStateListener implements DialogInterface.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	RefreshBackupStateListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (this.activity.listAdapter != null) {
			if (this.activity.pendingAppTypes != null
					&& !this.activity.pendingAppTypes.equals(this.activity.appTypes)) {
				this.activity.appTypes = new AppTypeSelection(this.activity.pendingAppTypes);
			}
			this.activity.updateStateFilter(BackupState.NOT_BACKUPED, this.activity.appTypes.hasNotBackuped());
			this.activity.updateStateFilter(BackupState.UPDATABLE, this.activity.appTypes.hasUpdatable());
			this.activity.updateStateFilter(BackupState.BACKUPED, this.activity.appTypes.hasBackuped());
			this.activity.listAdapter.notifyDataSetChanged();
			if (this.activity.isAllSelected()) {
				this.activity.setSelectAllChecked(true);
			} else {
				this.activity.setSelectAllChecked(false);
			}
			this.activity.selectedCount = this.activity.listAdapter.getSelectedSize();
			this.activity.updateSelectedCount(this.activity.selectedCount);
			// Cleared so the next selector click starts again from appTypes.
			this.activity.pendingAppTypes = null;
		}
	}
}
