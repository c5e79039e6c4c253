/*
 * Restores a backed-up call log. loadCallLogs decrypts the file into a plain temp file beside it,
 * reads an int count and then that many CallLogRecords, and deletes the temp file afterwards.
 * doRestore runs on the thread that DataRestoreEntry.restore starts. It inserts each read call
 * that the device's call log lacks, checks the cancel flag before every call and reports progress
 * as it goes.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Restore item for the call-log file (row mimetype 5): the calls CallLogEntry wrote are read back
 * and the ones missing on the device are inserted.
 */
public final class CallLogBackupItem extends DataRestoreEntry {

	/** The entry for the file at fullPath (record folder and file name in one). */
	public CallLogBackupItem(Context context, String fullPath) {
		// If fullPath is a bare name, getParent gives null, so resolveFile returns null and the
		// entry is not marked restorable.
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public CallLogBackupItem(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.call_log, R.drawable.item_call_log,
				RecordType.TYPE_USER_CALL_HISTORY);
	}

	/**
	 * Reads an encrypted call-log file (int count, then the calls); null when it cannot be
	 * decrypted or read.
	 */
	public static Set<CallLogRecord> loadCallLogs(File encrypted, DataFileCipher cipher) {
		if (encrypted == null || !encrypted.exists() || cipher == null) {
			return null;
		}
		// This is the same temp name CallLogEntry writes to. A leftover from an earlier run is
		// removed first so that decryption writes a fresh file.
		File plain = new File(encrypted.getParentFile(), "calllog.temp");
		if (plain.exists()) {
			plain.delete();
		}
		Set<CallLogRecord> calls = null;
		try {
			if (cipher.decrypt(encrypted, plain)) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(plain)));
				try {
					int count = in.readInt();
					// The set keeps file order and drops records whose fields are all equal. If
					// decryption fails, calls stays null and null is returned.
					calls = new LinkedHashSet<CallLogRecord>();
					for (int i = 0; i < count; i++) {
						calls.add(CallLogRecord.read(in));
					}
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Any read error, such as a file shorter than its count, yields null rather than a
			// partial set.
			e.printStackTrace();
			calls = null;
		} finally {
			plain.delete();
		}
		return calls;
	}

	@Override
	boolean doRestore(File file) throws Exception {
		Set<CallLogRecord> calls = loadCallLogs(file, DataFileCipher.getDefault());
		if (calls == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		int total = calls.size();
		int done = 0;
		for (CallLogRecord call : calls) {
			// Breaking out still returns true, but restore then records RESTORE_CANCELED and
			// reports failure.
			if (canceled) {
				break;
			}
			ContentValues values = new ContentValues();
			for (String key : call.getKeys()) {
				values.put(key, call.getValue(key));
			}
			// A call counts as present when its number and date both match, so a stored call with
			// other fields changed is skipped.
			if (!exists(resolver, values)) {
				resolver.insert(CallLog.Calls.CONTENT_URI, values);
			}
			done++;
			// With 45 calls, progress is reported at 20, 40 and 45.
			if (done % 20 == 0 || done == total) {
				reportProgress(done, total);
			}
		}
		return true;
	}

	private static boolean exists(ContentResolver resolver, ContentValues values) {
		return DataBackupEntry.countRows(resolver, CallLog.Calls.CONTENT_URI,
				CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE + "=?",
				new String[] { values.getAsString(CallLog.Calls.NUMBER),
						values.getAsString(CallLog.Calls.DATE) }) > 0;
	}
}
