/*
 * Result callback of the cloud manager's login. Both outcomes clear loggingIn and send message
 * 4099, carrying the progress dialog, to the activity's handler. Success then queues the cloud
 * fetch on the UI thread. Failure sends message 4100 with the error text and finishes the screen.
 * Progress and load events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

/**
 * 云备份管理界面的登录结果：成功后读取云上的备份，失败则提示并关闭界面.
 */
final class LoginCallback implements TransferCallback {
	final CloudBackupManagerActivity activity;

	LoginCallback(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		activity.loggingIn = false;
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		activity.runOnUiThread(new ManagerFetchRunnable(activity));
	}

	@Override
	public void onError(int errorCode, String errorMsg, Object result) {
		activity.loggingIn = false;
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		// A null error message is replaced by the authorization-expired string.
		Message.obtain(activity.handler, 4100,
				errorMsg != null ? errorMsg : activity.getString(R.string.tip_authorized_out_of_date)).sendToTarget();
		activity.finish();
	}

	@Override
	public void onProgress(long transferredSize, long totalSize, Object result) {
	}

	@Override
	public void onLoaded(Object result) {
	}
}
