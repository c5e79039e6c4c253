/*
 * Backup callback for loading a record. On start it posts 4098 with a wait message. On finish it
 * stores the record together with the activity's current file in the shared BackupSession, then
 * posts 4106 carrying the record.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.pro.model.BackupCallback;

final class CloudSummaryTaskCallback implements BackupCallback {

	final CloudBackupSummaryActivity activity;

	CloudSummaryTaskCallback(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStart2() {
		Message.obtain(activity.handler, 4098, activity.getString(R.string.msg_wait)).sendToTarget();
	}

	@Override
	public final void onFinish(BackupRecord record) {
		BackupSession.getInstance().setCloudRecord(record, activity.file);
		Message.obtain(activity.handler, 4106, record).sendToTarget();
	}
}
