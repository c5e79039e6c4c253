package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RestoreRetryListener implements
		android.content.DialogInterface.OnClickListener {

	final RestoreOnlineBackupProcessAcitvity activity;

	RestoreRetryListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Calls resetProgress and then retryRestore on the activity, in that order, on every click.
		activity.resetProgress();
		activity.retryRestore();
	}
}
