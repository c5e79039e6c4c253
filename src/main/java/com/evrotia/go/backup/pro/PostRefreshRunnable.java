package com.evrotia.go.backup.pro;

import android.os.Message;

/**
 * Reloads the backup data, then posts 4099 to close the progress dialog and 4102 to launch the pro
 * plugin. Both messages are queued only after initBackupData returns.
 */
final class PostRefreshRunnable implements Runnable {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	PostRefreshRunnable(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.initBackupData();
		Message.obtain(this.activity.handler,
				4099,
				this.activity.progressDialog).sendToTarget();
		Message.obtain(this.activity.handler, 4102)
				.sendToTarget();
	}

}
