package com.evrotia.go.backup.pro;

import android.os.Message;


/**
 * Clears and reloads the adapter data from the activity, then posts 4105 for the record-changed
 * dialog.
 */
final class ReloadListAdapterRunnable implements Runnable {
	final RestoreOnlineBackupActivity activity;

	ReloadListAdapterRunnable(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.adapter.setSelectionListener(this.activity);
		Message.obtain(this.activity.handler,
				4105)
				.sendToTarget();
	}

}
