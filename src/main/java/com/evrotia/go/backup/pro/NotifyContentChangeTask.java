/*
 * Runnable posted to the activity's handler after authentication completes, so the content refresh
 * runs on the handler's thread, not inside the sync callback.
 */
package com.evrotia.go.backup.pro;

import android.util.Log;

final class NotifyContentChangeTask implements Runnable {
	final AuthenticationCallback callback;

	NotifyContentChangeTask(AuthenticationCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Log.d("GoBackup", "finishAuthentication notifyContentChange");

		BackupSettingActivity.notifyContentChanged(callback.activity);
	}
}
