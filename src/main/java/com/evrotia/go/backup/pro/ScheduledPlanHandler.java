/*
 * Message handler for the scheduled plan list. It dismisses a dialog passed in obj or shows a long
 * toast for a string passed in obj, and ignores every other code.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ScheduledPlanHandler extends Handler {
	final ScheduledPlanListActivity activity;

	ScheduledPlanHandler(ScheduledPlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 4099: 
			activity.dismissDialog((Dialog) message.obj);
			break;

		case 4101: 
			// A null obj or any non-String object shows no toast.
			if (message.obj instanceof String) {
				Toast.makeText(activity,
						message.obj.toString(), Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
	}
}
