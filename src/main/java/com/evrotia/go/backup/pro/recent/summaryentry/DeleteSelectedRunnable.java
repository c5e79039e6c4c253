/*
 * Deletes the selected record if one is set, then posts code 4099 to loadHandler so the progress
 * dialog is dismissed.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;

final class DeleteSelectedRunnable implements Runnable {
	
	final SummaryViewActivity activity;

	DeleteSelectedRunnable(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// -1 means no record is selected.
		if (activity.selectedId != -1L) {
			SummaryViewActivity.deleteRecord(activity, activity.selectedId);
			SummaryViewActivity.clearSelectedId(activity);
		}

		Message.obtain(activity.loadHandler,
				4099, activity.progressDialog)
				.sendToTarget();
	}

}
