/*
 * Forwards every click, whichever view sent it, to startBackup on the batch backup activity passed
 * in at construction.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BatchStartClickListener implements android.view.View.OnClickListener {

	final BatchBackupActivity activity;

	BatchStartClickListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startBackup();
	}

}
