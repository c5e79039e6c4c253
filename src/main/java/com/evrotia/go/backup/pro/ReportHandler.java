/*
 * On message 1, starts BackupProcessActivity with the activity's root flag and app backup type as
 * extras, then finishes the report. Other messages are ignored.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ReportHandler extends Handler {

	final ReportActivity activity;

	ReportHandler(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				Intent service = new Intent(activity, BackupProcessActivity.class);
				service.putExtra("is_root", activity.isRoot);
				service.putExtra("app_backup_type", activity.appBackupType);
				activity.startActivity(service);
				activity.finish();
				break;
			}
		}
	}
}
