/*
 * Runnable that reads the newest backup record from the shared record manager and broadcasts the
 * receiver's last-backup-time action, with the record's date formatted by the receiver's pattern.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.content.Intent;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.text.SimpleDateFormat;

final class LastBackupTimeTask implements Runnable {

	final BackupWidgetReceiver receiver;
	private final Context context;

	LastBackupTimeTask(BackupWidgetReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public final void run() {
		BackupRecordManager manager = BackupRecordManager.getInstance();
		// The manager is initialized on first use so that getLatestRecord has records to read.
		if (!manager.isInitialized()) {
			manager.initialize(context);
		}
		RestorableRecord record = manager.getLatestRecord();
		Intent intent = new Intent(receiver.getLastBackupTimeAction);
		// With no record the broadcast is still sent, just without a lastBackupTime extra, so
		// receivers read it as null.
		if (record != null) {
			SimpleDateFormat format = new SimpleDateFormat(receiver.dateFormatPattern);
			String time = format.format(record.getDate());
			intent.putExtra("lastBackupTime", time);
		}
		context.sendBroadcast(intent);
	}
}
