/*
 * Forwards every click, whichever view sent it, to closeActivity on the batch backup activity held
 * in the field.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class BatchBackupCloseClickListener implements android.view.View.OnClickListener {

	final BatchBackupActivity activity;

	BatchBackupCloseClickListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}

}
