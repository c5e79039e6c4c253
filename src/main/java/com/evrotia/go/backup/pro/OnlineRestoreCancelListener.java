/*
 * When the online restore dialog is cancelled, this stops any running sync task and finishes the
 * activity.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class OnlineRestoreCancelListener implements DialogInterface.OnCancelListener {
	final RestoreOnlineBackupActivity activity;

	OnlineRestoreCancelListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Locking on the activity makes the null check and cancel2 call atomic with respect to
		// other code synchronized on the same object.
		synchronized (activity) {
			if (activity.syncTask != null) {
				activity.syncTask.cancel2();
			}
			activity.finish();
		}
	}

}
