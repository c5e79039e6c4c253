/*
 * Main-thread dispatcher for the delete screen that turns posted codes into activity actions.
 * These are refreshing the record view, showing or dismissing progress, a toast, deleting the
 * selected items, or refreshing a non-empty adapter. Other codes go to Handler's default handling.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class DeleteRecordHandler extends Handler {

	final DeleteItemRecordActivity activity;

	DeleteRecordHandler(DeleteItemRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4097:
			activity.refreshRecordView();
			break;

		case 4098:
			DeleteItemRecordActivity.displayProgress(activity, (String) msg.obj);
			break;

		case 4099:
			activity.dismissDialog((Dialog) msg.obj);
			break;

		// This code carries a string resource id in arg1 rather than text in obj.
		case 4100:
			DeleteItemRecordActivity.displayToast(activity, activity.getString(msg.arg1));
			break;

		case 4101:
			DeleteItemRecordActivity.deleteSelectedItems(activity);
			break;

		case 4102:
			if (activity.adapter != null && !activity.adapter.isEmpty()) {
				activity.adapter.notifyDataSetChanged();
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
