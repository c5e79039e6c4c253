/*
 * Receives the outcome of the cloud login started from the plan editor. Both error and success
 * clear the waiting flag and post a 4099 message to the editor's handler to dismiss the login
 * progress dialog. An error also posts its message for a toast. Progress and load events are
 * ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class EditPlanSyncCallback implements TransferCallback {
	final EditPlanActivity activity;

	EditPlanSyncCallback(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onError(int status, String message, Object target) {
		// With the client cleared, the next confirm of a plan that needs sync opens the provider
		// chooser again.
		activity.cloudSyncClient = null;
		activity.waitingForLogin = false;

		// 4099: hand the progress dialog to the handler, 4101: show the error as a toast
		Message.obtain(activity.handler, 4099, activity.loginProgressDialog)
				.sendToTarget();
		Message.obtain(activity.handler, 4101, message).sendToTarget();
	}

	/** {@inheritDoc} */
	@Override
	public final void onProgress(long delta, long total, Object target) {
	}

	/** {@inheritDoc} */
	@Override
	public final void onLoaded(Object target) {
	}

	/** {@inheritDoc} */
	@Override
	public final void onSuccess(Object target) {
		Message.obtain(activity.handler, 4099, activity.loginProgressDialog)
				.sendToTarget();
		activity.waitingForLogin = false;
	}
}
