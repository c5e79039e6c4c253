/*
 * Dispatches UI messages for the records list on the handler's thread, with each code calling one
 * activity method: 4098 shows a dialog, 4099 closes the dialog passed as obj, 4103 to 4105 refresh
 * the scroll, filter and ad bars, 4107 runs smartMerge, 4108 shows a toast and 4109 refreshes the
 * adapter.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class RecordsListHandler extends Handler {

	final RecordsListActivity activity;

	RecordsListHandler(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4098: {
				// An arg1 of zero or less means no dialog or string id was given, so nothing is
				// shown. Codes not listed are ignored.
				if (msg.arg1 > 0) {
					activity.showDialog(msg.arg1);
				}
				break;
			}
			case 4099: {
				activity.closeDialog((Dialog) msg.obj);
				break;
			}
			case 4103: {
				activity.resetScrollBar();
				break;
			}
			case 4104: {
				activity.updateFilterBar();
				break;
			}
			case 4105: {
				activity.updateAdBar();
				break;
			}
			case 4107: {
				activity.smartMerge();
				break;
			}
			case 4108: {
				if (msg.arg1 > 0) {
					activity.showToast(activity.getString(msg.arg1));
				}
				break;
			}
			case 4109: {
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
