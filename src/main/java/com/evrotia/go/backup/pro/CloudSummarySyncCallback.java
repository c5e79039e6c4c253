/*
 * Transfer callback for the sync step. Both outcomes post 4099 with the progress dialog and clear
 * the activity's logging-in state. Success also posts 4103, while an error posts its message as
 * 4100 and finishes the activity. Progress and load events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class CloudSummarySyncCallback implements TransferCallback {

	final CloudBackupSummaryActivity activity;

	CloudSummarySyncCallback(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(long current, long total, Object data) {
	}

	@Override
	public final void onLoaded(Object data) {
	}

	@Override
	public final void onSuccess(Object data) {
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4103).sendToTarget();
		CloudBackupSummaryActivity.clearLoggingIn(activity);
	}

	@Override
	public final void onError(int errCode, String errMsg, Object data) {
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4100, errMsg).sendToTarget();
		CloudBackupSummaryActivity.clearLoggingIn(activity);
		activity.finish();
	}
}
