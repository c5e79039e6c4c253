/*
 * Reports the outcome of an online transfer to the online restore screen through its handler. Both
 * outcomes post message 4099 with the progress dialog and clear waitingLogin. A failure also posts
 * the error text and closes the screen, while progress and load events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class OnlineRestoreCallback implements TransferCallback {
	final RestoreOnlineBackupActivity activity;

	OnlineRestoreCallback(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code, String msg, Object data) {
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4100, msg).sendToTarget();
		activity.waitingLogin = false;
		activity.finish();
	}

	@Override
	public void onProgress(long progress, long total, Object data) {
	}

	@Override
	public void onLoaded(Object data) {
	}

	@Override
	public void onSuccess(Object data) {
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4101).sendToTarget();
		activity.waitingLogin = false;
	}

}
