/*
 * Handles UI messages. 4099 dismisses the dialog in obj, 4108 toasts the string id in arg1, 4107
 * starts deleting the selected record and 4109 refreshes recordAdapter.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

@SuppressWarnings("synthetic-access")
final class SummaryUiMessageHandler extends Handler {

	final SummaryViewActivity activity;

	SummaryUiMessageHandler(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4099:
			activity.dismissDialog((Dialog) msg.obj);
			break;
		case 4108:
			// An arg1 of zero or less shows nothing.
			if (msg.arg1 > 0) {
				SummaryViewActivity.showToast(activity, activity.getString(msg.arg1));
			}
			break;

		case 4107:
			SummaryViewActivity.startDeleteSelected(activity);
			break;
		case 4109:
			if (activity.expandAdapter != null) {
				activity.recordAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
}
