/*
 * insertSms decrypts one encrypted SMS file into a temporary sms.temp beside it, parses that file,
 * and adds the messages to a given set. createTask makes an SmsTask for each source record whose
 * first SMS item is selected. Once the tasks have run, onMergeFinished sorts the union in
 * dataSource, writes and encrypts it into the merged record's folder, inserts its data row in the
 * store, and then trims older entries.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.sms.SmsRecord;
import com.evrotia.go.backup.pro.sms.SmsRecordComparator;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Merges the SMS of the selected records: every record's SMS file (the layout pro.sms.SmsBackup
 * writes: int total, then per message an int column count and (int column code, UTF value)
 * pairs) is read into dataSource, where equal messages fold together, and the union is written
 * into the merged record as "<date>sms.encrypt" with its row of mimetype 2.
 */
final class SmsBackup extends BackupItem {

	/** Column codes of the SMS file, indexed by code. */
	static final String[] COLUMNS = { "address", "date", "read", "status", "type",
			"reply_path_present", "body", "_id", "locked", "thread_id" };

	/**
	 * Union of the messages from all sources: LinkedHashSet keeps first-seen order and drops a
	 * message equal to an earlier one.
	 */
	final Set<SmsRecord> dataSource = new LinkedHashSet<SmsRecord>();

	/**
	 * Receives the merged file's data row; when it is null, onMergeFinished gives false without
	 * writing.
	 */
	private final RecentBackupStore store;

	private final Context context;

	SmsBackup(RestorableRecord record, RecentBackupStore store, DataCallback callback, Context context) {
		super(record, callback);
		this.store = store;
		this.context = context;
	}

	@Override
	public String getTitle(Context context) {
		// Without a context, falls back to the inherited title.
		return context != null ? context.getString(R.string.sms) : super.getTitle(context);
	}

	@Override
	protected MergeTask createTask(RestorableRecord source) {
		return new SmsTask(this, record, source, callback);
	}

	@Override
	protected boolean shouldMerge(RestorableRecord source) {
		List<RestorableItem> items = source.getItems(RecordType.TYPE_USER_SMS);
		// Only the first SMS item's selection counts, and a record with no SMS items is not
		// merged.
		return !FileUtils.isEmpty(items) && items.get(0).isSelected();
	}

	/** Adds the messages of an encrypted SMS file to target; false when it cannot be read. */
	boolean insertSms(Set<SmsRecord> target, String path, DataFileCipher key) {
		File encrypted = new File(path);
		// A missing file is reported as a failure before anything is decrypted.
		if (!encrypted.exists()) {
			return false;
		}
		// The plain copy has a fixed name in the encrypted file's folder; the outer finally
		// deletes it on every path past this line.
		File plain = new File(encrypted.getParentFile(), "sms.temp");
		try {
			if (!key.decrypt(encrypted, plain)) {
				return false;
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(plain)));
			try {
				int total = in.readInt();
				// Cancelling stops between messages, yet the method still returns true with the
				// messages read so far.
				for (int i = 0; i < total && !isInterrupted(); i++) {
					SmsRecord sms = new SmsRecord();
					int columns = in.readInt();
					for (int c = 0; c < columns; c++) {
						// Each code/value pair is read even when it is dropped, which keeps the
						// stream aligned; for example code 6 stores body.
						int code = in.readInt();
						String value = in.readUTF();
						// Row ids belong to the device the backup came from.
						if (code >= 0 && code < COLUMNS.length && code != 7) {
							sms.putValue(COLUMNS[code], value);
						}
					}
					// A message equal to one already in target is not added again.
					target.add(sms);
				}
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			plain.delete();
		}
	}

	@Override
	protected boolean onMergeFinished(boolean[] done) {
		// The union is written only if at least one task succeeded; for example done {false, true}
		// gives any = true.
		boolean any = false;
		for (boolean ok : done) {
			any |= ok;
		}
		if (!any || dataSource.isEmpty() || store == null) {
			return false;
		}
		String prefix = FileUtils.getDatePrefix(record.getDate());
		File file = new File(record.getPath(), prefix + "sms.encrypt");
		File plain = new File(record.getPath(), "sms.temp");
		List<SmsRecord> messages = new ArrayList<SmsRecord>(dataSource);
		// Sorting makes the file order independent of which source was bound first.
		Collections.sort(messages, new SmsRecordComparator());
		try {
			// Mirrors the layout insertSms reads: the count, then per message its column count and
			// code/value pairs.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(plain));
			try {
				out.writeInt(messages.size());
				for (SmsRecord sms : messages) {
					out.writeInt(sms.size());
					for (String column : sms.keys()) {
						// A key that is not in COLUMNS is written as code 0.
						int code = 0;
						for (int i = 0; i < COLUMNS.length; i++) {
							if (COLUMNS[i].equals(column)) {
								code = i;
								break;
							}
						}
						String value = sms.getValue(column);
						out.writeInt(code);
						// writeUTF cannot take null, so a missing value goes out as an empty
						// string.
						out.writeUTF(value != null ? value : "");
					}
				}
			} finally {
				out.close();
			}
			// Encrypts with the default cipher, whereas insertSms decrypts with whatever key it is
			// given.
			if (!DataFileCipher.getDefault().encrypt(plain, file)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			plain.delete();
		}
		// date1 holds the file name, date2 the message count, and date14 the record time in
		// milliseconds.
		ContentValues values = new ContentValues();
		values.put("mimetype", 2);
		values.put("date1", file.getName());
		values.put("date2", messages.size());
		values.put("date14", record.getDate().getTime());
		values.put("is_cover", 0);
		values.put("record_id", record.recordId);
		values.put("backup_size", file.length());
		// Success means the insert returned a positive row id.
		boolean result = store.insertDataRow("mimetype", values) > 0;
		if (result) {
			// Trimming runs only after a successful insert, bounded by PurchaseHelper's maximum
			// record count for this context.
			store.trimOldEntries(String.valueOf(record.recordId), PurchaseHelper.getMaxRecordCount(context),
					2, record.getPath());
		}
		// Cleared whether or not the insert succeeded; the early returns above leave the union
		// filled.
		dataSource.clear();
		return result;
	}
}
