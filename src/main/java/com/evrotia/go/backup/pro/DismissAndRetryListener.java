/*
 * Dialog button handler that restarts the operation through the activity's retry and then closes
 * the dialog, whichever button was pressed.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class DismissAndRetryListener implements DialogInterface.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	DismissAndRetryListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.retry();
		dialog.dismiss();
	}
}
