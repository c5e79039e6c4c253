/*
 * Dialog button on the online restore screen that calls startRestore and then dismisses the
 * dialog, whichever button index was pressed.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OnlineRefreshListener implements DialogInterface.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	OnlineRefreshListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startRestore();
		dialog.dismiss();
	}

}
