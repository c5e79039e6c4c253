/*
 * Runnable that, while holding the activity's lock, marks the restore as failed and queues three
 * handler messages: close the current dialog, unbind the service, then finish the activity.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

final class OnlineRestoreStartTask implements Runnable {

	final RestoreOnlineBackupProcessAcitvity activity;

	OnlineRestoreStartTask(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		synchronized (activity.lock) {
			activity.restoreSucceeded = false;
			// currentDialog is read under the lock. The three messages go to the same handler,
			// which processes them later in the order sent.
			Message.obtain(activity.handler, 4101, activity.currentDialog)
					.sendToTarget();
			Message.obtain(activity.handler, 4099).sendToTarget();
			Message.obtain(activity.handler, 4105).sendToTarget();
		}
	}

}
