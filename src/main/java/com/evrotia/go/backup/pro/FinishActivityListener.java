/*
 * Closes the restore backup activity when the view this listener is attached to is clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {
	final RestoreBackupActivity activity;

	FinishActivityListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
