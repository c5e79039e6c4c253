/*
 * Message handler for the online restore screen that turns each message code into a call on the
 * activity. Code on other threads, such as OnlineRestoreStartTask, updates the screen by posting
 * these codes instead of touching views directly. Codes it does not list are dropped.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.model.BackupModel;

import java.util.List;

final class OnlineRestoreHandler extends Handler {

	final RestoreOnlineBackupProcessAcitvity activity;

	OnlineRestoreHandler(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 4097: // '\u1001'
			// arg1 carries the progress value unchanged.
			activity.updateProgress(message.arg1);
			break;

		case 4098: // '\u1002'
			// obj must be a BackupModel, or the cast throws ClassCastException.
			activity.updateModel((BackupModel) message.obj);
			break;

		case 4099: // '\u1003'
			activity.unbindRestoreService();
			break;

		case 4101: // '\u1005'
			activity.closeDialog((Dialog) message.obj);
			break;

		case 4102: // '\u1006'
			// Any positive arg1 counts as success; zero or negative marks failure. The flag is set
			// before the finish and view-update calls run.
			activity.restoreSucceeded = message.arg1 > 0;
			activity.onRestoreFinished();
			activity.updateViews();
			break;

		case 4103: // '\u1007'
			// obj is cast to a raw List, so its element type is not checked here.
			activity.adapter.setItems((List) message.obj);
			break;

		case 4104: // '\u1008'
			activity.showRetryDialog();
			break;

		case 4105: // '\u1009'
			activity.finish();
			break;

		case 4100: // '\u1004'
			activity.showPreparingDialog();
			break;
		}
	}

}
