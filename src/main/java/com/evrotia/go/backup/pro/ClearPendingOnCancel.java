/*
 * Discards the local restore screen's draft app filter when the selector dialog is cancelled,
 * leaving the applied checkedState unchanged.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ClearPendingOnCancel implements DialogInterface.OnCancelListener {
	final RestoreBackupActivity activity;

	ClearPendingOnCancel(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.pendingState = null;
	}

}
