/*
 * Backs up the device call log. The eight COLUMNS of every call are read oldest first and written
 * to a plain temp file as an int count followed by one CallLogRecord per call. That file is
 * encrypted into a date-prefixed file, the temp file is deleted, and the index row of mimetype 5
 * records the call count and the encrypted size. CallLogBackupItem reads this format back.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Backup item for the call log: the calls are written to "calllog.temp" (int count, then one
 * CallLogRecord per call) and encrypted into "<date>CallLog.encrypt", recorded as mimetype 5.
 */
public final class CallLogEntry extends DataBackupEntry {

	/** Columns kept for every call. */
	static final String[] COLUMNS = { CallLog.Calls.NUMBER, CallLog.Calls.DATE,
			CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.NEW,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,
			CallLog.Calls.CACHED_NUMBER_LABEL };

	public CallLogEntry(Context context) {
		super(context, 5, R.string.call_log, R.drawable.item_call_log,
				RecordType.TYPE_USER_CALL_HISTORY);
	}

	/** Number of calls in the device's call log. */
	public static int count(Context context) {
		return countRows(context.getContentResolver(), CallLog.Calls.CONTENT_URI, null, null);
	}

	@Override
	boolean doBackup(BackupParams params) throws Exception {
		// Cursor indices follow the COLUMNS order, which the copy loop relies on.
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, COLUMNS,
				null, null, CallLog.Calls.DATE + " ASC");
		if (cursor == null) {
			return false;
		}
		File file = fileIn(params, prefix(backupDate) + "CallLog.encrypt");
		File temp = fileIn(params, "calllog.temp");
		int total;
		try {
			total = cursor.getCount();
			// An empty call log writes no file and reports failure. The outer finally still closes
			// the cursor.
			if (total <= 0) {
				return false;
			}
			DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
			try {
				// loadCallLogs reads exactly this many records back.
				out.writeInt(total);
				int done = 0;
				while (cursor.moveToNext()) {
					CallLogRecord call = new CallLogRecord();
					for (int i = 0; i < COLUMNS.length; i++) {
						// Null column values are stored as empty strings by CallLogRecord.write.
						call.putValue(COLUMNS[i], cursor.getString(i));
					}
					call.write(out);
					done++;
					if (done % 20 == 0 || done == total) {
						reportProgress(done, total);
					}
				}
			} finally {
				out.close();
			}
		} finally {
			cursor.close();
		}
		boolean result = DataFileCipher.getDefault().encrypt(temp, file);
		// The plain file is removed whether or not encryption succeeded. On failure, no index row
		// is written.
		temp.delete();
		if (!result) {
			return false;
		}
		return saveFileRow(context, params, 5, file.getName(), total, null, backupDate, sizeOf(file));
	}
}
