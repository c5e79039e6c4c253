/*
 * Background thread that exports one record and reports back through the activity's handler.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;

final class RecordsListExportThread extends Thread {

	final RecordsListActivity activity;
	final long recordId;
	final int backupType;

	RecordsListExportThread(RecordsListActivity activity, long recordId, int backupType) {
		this.activity = activity;
		this.recordId = recordId;
		this.backupType = backupType;
	}

	@Override
	public void run() {
		boolean successful = activity.exportRecord(recordId, backupType);
		// The result becomes a 4108 message whose arg1 is a string resource, which the handler
		// shows as a toast. A 4099 message then closes the progress dialog, so the dialog closes
		// whether the export succeeded or failed.
		if (successful) {
			Message.obtain(activity.handler, 4108,
					R.string.msg_export_successfully, -1).sendToTarget();
		} else {
			Message.obtain(activity.handler, 4108,
					R.string.msg_export_failed, -1).sendToTarget();
		}
		Message.obtain(activity.handler, 4099, 
				activity.progressDialog).sendToTarget();
	}
}
