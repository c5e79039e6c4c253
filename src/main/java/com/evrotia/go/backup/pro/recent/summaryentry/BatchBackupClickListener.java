/*
 * Click listener that ignores the clicked view and calls showAppSelectionDialog on the
 * BatchBackupActivity it was built with.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

/**
 * Forwards clicks to BatchBackupActivity.showAppSelectionDialog.
 */
final class BatchBackupClickListener implements View.OnClickListener {
	final BatchBackupActivity activity;

	BatchBackupClickListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showAppSelectionDialog();
	}
}
