/*
 * Opens the activity's backup type dialog, passing it the app backup type button, whenever the
 * bound view is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BackupTypeClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	BackupTypeClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		SingleInfomationViewActivity.showBackupTypeDialog(owner, owner.appBackupTypeButton);
	}
}
