/*
 * Handler for the plan editor. Message 4101 shows its payload as a long toast, 4099 dismisses the
 * Dialog carried in its payload through the activity, and any other code is ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class EditPlanHandler extends Handler {
	final EditPlanActivity activity;

	EditPlanHandler(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	/** {@inheritDoc} */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 4101 :
				// A payload that is not a String is dropped without a toast.
				if (msg.obj instanceof String) {
					Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				}
				break;
			case 4099 :
				activity.dismissDialog((Dialog) msg.obj);
				break;
			default :
				break;
		}
	}
}
