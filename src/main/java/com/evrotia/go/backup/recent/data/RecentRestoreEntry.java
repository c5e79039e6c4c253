package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.os.Handler;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.counters.ExportTarget;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.File;

/**
 * Backup item for the MMS: SmsExporter writes one raw PDU per message into the folder
 * "<date>MMS_Backup", recorded as mimetype 3 (date1 the folder, date2 the count).
 */
public final class RecentRestoreEntry extends DataBackupEntry {

	public RecentRestoreEntry(Context context) {
		super(context, 3, R.string.mms, R.drawable.item_mms);
	}

	@Override
	public RecordType getType() {
		return RecordType.TYPE_USER_MMS;
	}

	@Override
	boolean doBackup(BackupParams params) throws InterruptedException {
		final File dir = fileIn(params, prefix(backupDate) + "MMS_Backup");
		int[] outcome = runHandlerExport(new HandlerExport() {
			@Override
			public void start(Handler handler) {
				ExportTarget target = new ExportTarget();
				target.path = dir.getAbsolutePath();
				target.handler = handler;
				if (!new SmsExporter().export(context, target)) {
					handler.sendEmptyMessage(4102);
				}
			}
		});
		File[] pdus = dir.listFiles();
		if (outcome[0] != 1 || pdus == null || pdus.length == 0) {
			return false;
		}
		long size = 0;
		for (File pdu : pdus) {
			size += pdu.length();
		}
		return saveFileRow(context, params, 3, dir.getName(), pdus.length, null, backupDate, size);
	}
}
