package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.sms.BackupRequest;
import com.evrotia.go.backup.pro.sms.SmsBackup;
import com.evrotia.go.backup.pro.sms.SmsResolver;

import java.io.File;

/**
 * Backup item for the SMS: SmsBackup writes every message but drafts into "<date>sms.encrypt",
 * encrypted with DataFileCipher's key, and the row of mimetype 2 records it.
 */
public final class SmsEntry extends DataBackupEntry {

	public SmsEntry(Context context) {
		super(context, 2, R.string.sms, R.drawable.item_sms, RecordType.TYPE_USER_SMS);
	}

	/** Number of messages on the device, drafts left out (as SmsBackup writes them). */
	public static int count(Context context) {
		int count = 0;
		Cursor cursor = SmsResolver.query(context, SmsResolver.SMS_URI, new String[] { "_id" },
				"type != '3'", null);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	@Override
	boolean doBackup(BackupParams params) throws InterruptedException {
		final File file = fileIn(params, prefix(backupDate) + "sms.encrypt");
		int[] outcome = runHandlerExport(new HandlerExport() {
			@Override
			public void start(Handler handler) {
				BackupRequest request = new BackupRequest();
				request.path = file.getAbsolutePath();
				request.encrypt = true;
				request.password = DataFileCipher.getDefault().getSecret();
				request.handler = handler;
				if (!new SmsBackup().backup(context, request)) {
					handler.sendEmptyMessage(4102);
				}
			}
		});
		// 4100 (no message to back up) records nothing.
		if (outcome[0] != 1) {
			return false;
		}
		return saveFileRow(context, params, 2, file.getName(), outcome[1], null, backupDate, sizeOf(file));
	}
}
