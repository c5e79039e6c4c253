/*
 * Transfer callback for the sync in NewOnlineBackupActivity. On error it dismisses the progress
 * dialog, posts the error message and closes the activity; on success it dismisses the dialog and
 * refreshes the list. Both paths clear the syncing flag, and progress and loaded events are
 * ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class OnlineBackupCallback implements TransferCallback {
	
	final NewOnlineBackupActivity activity;

	OnlineBackupCallback(NewOnlineBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onError(int errorCode, String errorMsg, Object appendix) {
	    Message.obtain(activity.handler, 4099,
	            activity.progressDialog).sendToTarget();
		Message.obtain(activity.handler, 4100, errorMsg).sendToTarget();
		activity.syncing = false;
		// finish is skipped once the activity has been destroyed.
		if(!activity.destroyed) {
		    activity.finish();
	    }
	}

	@Override
	public final void onProgress(long finished, long total, Object appendix) {
	}

	@Override
	public final void onLoaded(Object result) {
	}

	@Override
	public final void onSuccess(Object appendix) {
		Message.obtain(activity.handler, 4099,
		        activity.progressDialog).sendToTarget();
		// The list refresh is posted only while the activity has not been destroyed.
		if(!activity.destroyed) {
		    Message.obtain(activity.handler, 4103).sendToTarget();
		}
		activity.syncing = false;
	}
}
