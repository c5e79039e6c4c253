/*
 * Callback whose onFlagged posts message 4097 and then 4099, carrying the progress dialog, to the
 * restore screen's handler. onPair and onQuad do nothing.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.model.DataCallback;

final class RestoreStartCallback implements DataCallback {
	final RestoreBackupActivity activity;

	RestoreStartCallback(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPair(Object obj, Object closure) {
	}

	@Override
	public void onQuad(Object a, Object b, Object obj, Object closure) {
	}

	@Override
	public void onFlagged(boolean flag, Object obj, Object closure) {
		// The flag argument is ignored, so both outcomes post the same messages.
		Message.obtain(activity.handler, 4097).sendToTarget();
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
	}

}
