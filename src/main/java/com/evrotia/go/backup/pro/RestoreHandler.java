/*
 * Runs on the looper of the thread that created it and turns message codes into actions on the
 * restore backup activity: reloading backups, updating restore state, dismissing a dialog, showing
 * a toast from a string resource, or redrawing the list.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class RestoreHandler extends Handler {
	final RestoreBackupActivity activity;

	RestoreHandler(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// message codes are posted by the restore callbacks of RestoreBackupActivity
		switch (msg.what) {
		case 4097:
			activity.reloadBackups();
			break;
		case 4098:
			// An arg2 above zero is passed on as true.
			RestoreBackupActivity.updateRestoreState(activity, msg.arg1, msg.arg2 > 0);
			break;
		case 4099:
			Dialog dialog = (Dialog) msg.obj;
			activity.dismissDialog(dialog);
			break;
		case 4100:
			// arg1 must hold a string resource id.
			RestoreBackupActivity.showToast(activity, activity.getString(msg.arg1));
			break;
		case 4102:
			// The redraw is skipped when there is no adapter or it has no items.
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
