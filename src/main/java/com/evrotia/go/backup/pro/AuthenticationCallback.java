/*
 * Receives the result of cloud authentication and reports it to the settings activity by posting
 * messages to its handler. Both the error and complete paths send message 4098 carrying the
 * activity's progress dialog and clear pendingLogin; progress and cancel events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.util.Log;

import com.evrotia.go.backup.pro.net.sync.SyncCallback;
import com.evrotia.go.backup.pro.net.sync.SyncResult;

final class AuthenticationCallback implements SyncCallback {
	final BackupSettingActivity activity;

	AuthenticationCallback(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(long total, long loaded, Object userData) {
	}

	@Override
	public void onCancel(Object userData) {
	}

	@Override
	public void onError(int error, String appendix, Object userData) {
		Log.d("GoBackup", "finishAuthentication error");

		Message.obtain(activity.handler, 4098,
				activity.progressDialog).sendToTarget();

		// On error the appendix text goes to the handler separately as message 4099.
		Message.obtain(activity.handler, 4099, appendix).sendToTarget();

		activity.pendingLogin = false;
	}

	@Override
	public void onComplete(Object userData) {
		Log.d("GoBackup", "finishAuthentication complete");

		Message.obtain(activity.handler, 4098,
				activity.progressDialog).sendToTarget();

		activity.pendingLogin = false;

		// Account info is stored and the refresh is posted only when a result object arrives; the
		// cast requires that object to be a SyncResult.
		if (userData != null) {
			activity.cloudAccountInfo = (SyncResult) userData;
			activity.handler.post(new NotifyContentChangeTask(this));
		}
	}
}
