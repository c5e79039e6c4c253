/*
 * Dispatches the restore activity's message codes, posted by callbacks and runnables, to activity
 * methods on the handler's thread. Codes 4098 to 4107 each map to one step: progress, dismissal,
 * toast, download, restore start, loading the cached database, refresh, list display, the
 * no-backup view and loading a record. Other codes are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupDatabase;

import java.io.File;

final class RestoreMessageHandler extends Handler {
	final RestoreOnlineBackupActivity activity;

	RestoreMessageHandler(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 4098:
			// A null text skips the progress dialog, and arg2 above zero passes true to
			// showProgress.
			if (msg.obj != null) {
				activity.showProgress(msg.obj.toString(), msg.arg2 > 0);
			}
			break;
		case 4099:
			activity.dismissDialog((Dialog) msg.obj);
			break;
		case 4100:
			activity.showToast(msg.obj.toString());
			break;
		case 4101:
			activity.downloadRecord();
			break;
		case 4102:
			activity.startRestoreProcess();
			break;
		case 4103:
			activity.loadRecordFile(new File(activity.getCacheDir(), BackupDatabase.getDbName()));
			break;
		case 4104:
			// The refresh is skipped when there is no adapter yet or it has no rows.
			if (activity.adapter != null && !activity.adapter.isEmpty()) {
				activity.adapter.notifyDataSetChanged();
			}
			break;
		case 4105:
			activity.showRecordList();
			break;
		case 4106:
			activity.showNoBackupView();
			break;
		case 4107:
			activity.loadRecord((RestorableRecord) msg.obj);
			break;

		default:
			break;
		}
	}

}
