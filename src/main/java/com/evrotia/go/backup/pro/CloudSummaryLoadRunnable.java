/*
 * Attaches the activity's model, selection listener and a CloudSummaryGroupListener to the already
 * created adapter. It then posts 4099 with the progress dialog and 4097 to the activity's handler.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

final class CloudSummaryLoadRunnable implements Runnable {

	final CloudBackupSummaryActivity activity;

	CloudSummaryLoadRunnable(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.adapter.setBackupData(activity.model);
		activity.adapter.setSelectionListener(activity);
		activity.adapter.setActionListener(new CloudSummaryGroupListener(this));
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4097).sendToTarget();
	}
}
