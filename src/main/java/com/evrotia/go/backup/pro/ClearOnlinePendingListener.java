/*
 * Discards the online restore screen's draft app filter when its dialog is cancelled, so the
 * applied checkedState stays as it was.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ClearOnlinePendingListener implements DialogInterface.OnCancelListener {
	final RestoreOnlineBackupActivity activity;

	ClearOnlinePendingListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.pendingState = null;

	}

}
