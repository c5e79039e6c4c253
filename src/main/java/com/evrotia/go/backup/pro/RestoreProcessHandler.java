/*
 * Message handler for the local restore screen that maps each message code to one activity call,
 * such as status text, progress, item updates, start, finish, cleanup or unbinding. Code 4097 and
 * any unlisted code are dropped.
 */
package com.evrotia.go.backup.pro;

import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.model.BackupModel;

import java.util.List;

final class RestoreProcessHandler extends Handler {

	final RestoreProcessActivity activity;

	RestoreProcessHandler(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 4097: // '\u1001'
		// 4097 shares the default branch, so it is received and ignored.
		default:
			break;

		case 4098: // '\u1002'
			// A null obj leaves the status text unchanged; any other object is shown through its
			// toString.
			if (message.obj != null) {
				RestoreProcessActivity.setStatusText(activity,
						message.obj.toString());
			}
			break;

		case 4099: // '\u1003'
			// arg1 and the untyped obj are passed on unchanged for the activity to interpret.
			RestoreProcessActivity.updateProgress(activity, message.arg1,
					message.obj);
			break;

		case 4100: // '\u1004'
			RestoreProcessActivity.onRestoreCanceled(activity);
			break;

		case 4101: // '\u1005'
			// Positive arg1 means success; zero or negative means failure. The flag is set before
			// onRestoreFinished and updateViews.
			activity.restoreSucceeded = message.arg1 > 0;
			RestoreProcessActivity.onRestoreFinished(activity);
			activity.updateViews();
			break;

		case 4104: // '\u1008'
			activity.cleanUp();
			break;

		case 4106: // '\u100A'
			RestoreProcessActivity.updateItem(activity,
					(BackupModel) message.obj);
			break;

		case 4107: // '\u100B'
			// obj must be a List, or the cast fails; the element type is not checked.
			activity.adapter.setItems((List) message.obj);
			break;

		case 4103: // '\u1007'
			RestoreProcessActivity.onRestoreStarted(activity);
			break;

		case 4105: // '\u1009'
			RestoreProcessActivity.unbindRestoreService(activity);
			break;
		}
	}

}
