/*
 * Runs exportRecords on this thread, then reports to loadHandler. It sends code 4108 with a
 * success or failure string id in arg1, followed by code 4099 to dismiss the progress dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;

import com.evrotia.go.backup.ex.R;

final class ExportThread extends Thread {
	
	final SummaryViewActivity activity;
	final long timeMillis;
	final int mode;

	ExportThread(SummaryViewActivity activity, long timeMillis, int mode) {
		this.activity = activity;
		this.timeMillis = timeMillis;
		this.mode = mode;
	}

	@Override
	public void run() {
		if (SummaryViewActivity.exportRecords(activity, timeMillis, mode)) {
			Message.obtain(activity.loadHandler,
					4108,
					R.string.msg_export_successfully, -1).sendToTarget();
		} else {
			Message.obtain(activity.loadHandler,
					4108,
					R.string.msg_export_failed, -1).sendToTarget();
		}
		// Sent after the result message, so the toast request is queued ahead of the dismiss.
		Message.obtain(activity.loadHandler,
				4099, activity.progressDialog)
				.sendToTarget();
	}
}
