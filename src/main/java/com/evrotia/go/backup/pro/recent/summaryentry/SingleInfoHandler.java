/*
 * Maps numbered messages to UI work on SingleInfomationViewActivity: the loading indicator, a
 * given dialog, the record summary, the backup info block and the loading dialog. Unknown codes
 * are ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class SingleInfoHandler extends Handler {
	final SingleInfomationViewActivity owner;

	SingleInfoHandler(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 4098:
				owner.showLoading();
				break;
			case 4099:
				owner.showDialog((Dialog) msg.obj);
				break;
			case 4100:
				SingleInfomationViewActivity.updateRecordSummary(owner);
				break;
			case 4101:
				// obj must be an Integer, as RefreshRunnable posts it; the value feeds the backup
				// info before the time and title extras are redrawn.
				final int pendingState = (Integer) msg.obj;
				SingleInfomationViewActivity.updateBackupInfo(owner, pendingState);
				SingleInfomationViewActivity.updateLastBackupTime(owner);
				SingleInfomationViewActivity.updateTitleExtraInfo(owner);
				break;
			case 4104:
				owner.showDialog(owner.loadingDialog);
				break;
			default:
				break;
		}
	}
}
