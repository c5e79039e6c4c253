/*
 * Turns numbered messages into UI actions on BatchBackupActivity on the handler's thread: building
 * the adapter from a NewBackup, showing a loading or given dialog, showing a toast, refreshing the
 * list and dismissing the progress dialog. Unknown codes are ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.data.NewBackup;

final class BatchBackupHandler extends Handler {
	final BatchBackupActivity owner;

	BatchBackupHandler(BatchBackupActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 4097:
				owner.initAdapter((NewBackup) msg.obj);
				break;
			case 4098:
				owner.showLoadingDialog();
				break;
			case 4099:
				Dialog dialog = (Dialog) msg.obj;
				owner.showDialog(dialog);
				break;
			case 4100:
				// arg1 carries a string resource id.
				owner.showToast(owner.getString(msg.arg1));
				break;
			case 4103:
				// A null or empty adapter is not refreshed.
				if (owner.adapter != null && !owner.adapter.isEmpty()) {
					owner.adapter.notifyDataSetChanged();
				}
				break;
			case 4104:
				owner.dismissDialog(owner.progressDialog);
				break;
			default:
				break;
		}
	}
}
