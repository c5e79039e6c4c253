/*
 * Forwards backup events to the activity's handler so the UI work runs on the handler's thread.
 * The start event posts 4098 with the wait text, which shows a progress dialog. The finish event
 * posts 4106 carrying the BackupRecord to onBackupFinished.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.model.BackupCallback;

final class BackupStatusCallback implements BackupCallback {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	BackupStatusCallback(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart2() {
		Message.obtain(this.activity.handler,
				4098,
				this.activity.getString(R.string.msg_wait))
				.sendToTarget();
	}

	@Override
	public final void onFinish(BackupRecord record) {
		Message.obtain(this.activity.handler,
				4106, record)
				.sendToTarget();
	}
}
