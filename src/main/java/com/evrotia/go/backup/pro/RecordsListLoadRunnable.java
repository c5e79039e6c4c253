/*
 * Lists and reloads around the selected record when one is set, where -1 means none. It then
 * always posts 4099 so the progress dialog is closed.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

final class RecordsListLoadRunnable implements Runnable {

	final RecordsListActivity activity;

	RecordsListLoadRunnable(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.selectedRecordId != -1L) {
			activity.listRecord(activity.selectedRecordId);
			activity.reloadRecordList();
		}
		Message.obtain(activity.handler, 4099, 
				activity.progressDialog).sendToTarget();
	}
}
