package com.evrotia.go.backup.pro;

import android.os.Message;


/**
 * Makes the activity the selection listener of its adapter, then posts 4105 to show the list. The
 * adapter reads the record's own lists, so a new record or a sort needs no reload here.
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
