/*
 * Clears the batch backup screen's userAppSelection when the dialog it listens to is cancelled, so
 * no choice from that dialog is kept.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class AppSelectionCancelListener implements android.content.DialogInterface.OnCancelListener {

	final BatchBackupActivity activity;

	AppSelectionCancelListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.userAppSelection = null;
	}

}
