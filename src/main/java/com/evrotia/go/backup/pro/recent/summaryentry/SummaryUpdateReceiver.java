/*
 * The summary view update action queues code 4103 on uiHandler. The unmount action calls
 * refreshRecords directly, and any other action is ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class SummaryUpdateReceiver extends BroadcastReceiver {

	final SummaryViewActivity activity;

	SummaryUpdateReceiver(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.evrotia.update.summaryView".equals(action)) {
			Message.obtain(activity.uiHandler,
					4103).sendToTarget();

		} else if ("unmount_sd_update_data".equals(action)) {
			activity.refreshRecords();
		}
	}
}
