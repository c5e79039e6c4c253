package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RestoreRetryListener implements
		android.content.DialogInterface.OnClickListener {

	final RestoreOnlineBackupProcessAcitvity activity;

	RestoreRetryListener(RestoreOnlineBackupProcessAcitvity acitvity) {
		activity = acitvity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Calls access$3100 and then access$3200 on the activity, in that order, on every click.
		activity.resetProgress();
		activity.retryRestore();
	}
}
