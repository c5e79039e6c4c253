/*
 * Message handler for the backup scan screen. 4100 disables the operation controls, sets the
 * status label and starts the scan thread. 4098 and 4097 append a path to two different status
 * texts, and 4099 hands the scan result to showScanResult.
 */
package com.evrotia.go.backup.pro;

import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;

import java.util.List;

final class ScanBackupsHandler extends Handler {

	final ScanAllBackupsActivity activity;

	ScanBackupsHandler(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 4099: // '\u1003'
			ScanAllBackupsActivity.showScanResult(activity,
					(List) message.obj);
			break;

		case 4098: // '\u1002'
			// Each view is null-checked, so a missing view skips only its own update.
			if (activity.sdPathView != null) {
				activity.sdPathView.setText(activity
						.getString(R.string.scaning_all_bakcups)
						+ (String) message.obj);
			}
			break;

		case 4100: // '\u1004'
			// The frame is disabled and the text set to opaque grey before the scan thread starts.
			if (activity.operationButtonFrame != null) {
				activity.operationButtonFrame
						.setEnabled(false);
			}
			if (activity.operationText != null) {
				activity.operationText
						.setTextColor(0xff909090);
			}
			if (activity.sdPathView != null) {
				activity.sdPathView.setText(activity
						.getString(R.string.translate_older_bakcups));
			}
			try {
				ScanAllBackupsActivity.startScanThread(activity);
			} catch (Exception exception) {
				exception.printStackTrace();
				// If startScanThread throws, a null 4099 is sent so the screen still gets an empty
				// result.
				Message.obtain(activity.handler, 4099, null)
						.sendToTarget();
			}
			break;

		case 4097: // '\u1001'
			if (activity.sdPathView != null) {
				// This uses the same label text as 4100 with a path appended;
				// ScanAllBackupsRunnable sends one such path per record before saving it.
				activity.sdPathView.setText(activity
						.getString(R.string.translate_older_bakcups)
						+ (String) message.obj);
			}
			break;
		}
	}
}
