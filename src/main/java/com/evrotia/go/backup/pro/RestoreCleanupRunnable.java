/*
 * Creates the task database through the activity, then posts 4099 to dismiss the progress dialog
 * and 4102 to start the restore process. The handler receives them in that order.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

final class RestoreCleanupRunnable implements Runnable {
	final RestoreOnlineBackupActivity activity;

	RestoreCleanupRunnable(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.createTaskDatabase();
		Message.obtain(
				activity.handler,
				4099,
				activity.progressDialog)
				.sendToTarget();
		Message.obtain(
				activity.handler,
				4102)
				.sendToTarget();
	}

}
