/*
 * Data callback that ignores pair and quad events. On the flagged event it queues 4099 with the
 * progress dialog, then 4104 and 8192 in that order on the activity's handler.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.model.DataCallback;

final class CloudSummaryModelCallback implements DataCallback {

	final CloudBackupSummaryActivity activity;

	CloudSummaryModelCallback(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFlagged(boolean isSyncLocalFiles, Object p1, Object p2) {
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		activity.handler.sendEmptyMessage(4104);
		activity.handler.sendEmptyMessage(8192);
	}

	@Override
	public final void onPair(Object obj1, Object obj2) {
	}

	@Override
	public final void onQuad(Object obj1, Object obj2, Object obj3, Object obj4) {
	}
}
