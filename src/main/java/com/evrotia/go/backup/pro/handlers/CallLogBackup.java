/*
 * Merges call-log entries from older backup records into the current record's encrypted call-log
 * file, then registers that file in the recent-backup store. prepare loads the current record's
 * entries into the shared callLogs set. shouldMerge accepts only records whose file hash is new,
 * and each CallLogMergeTask made by createTask adds that record's unseen entries to the same set.
 * onMergeFinished writes the set to a temporary plain file, encrypts it into the target, inserts a
 * store row and trims old rows. The set is cleared after a successful write and insert, so it
 * holds data only between prepare and onMergeFinished.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.CallLogRecord;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * <br>类描述:备份通话记录
 * <br>功能详细描述:Backup Call Log
 */
public final class CallLogBackup extends BackupItem {

	private RecentBackupStore backupManager = null;

	private Context context;

	/**
	 * Shared with every CallLogMergeTask, which adds to it or replaces it; stays null until
	 * prepare finds a call-history item in the current record.
	 */
	Set<CallLogRecord> callLogs = null;

	private File encryptedFile = null;

	public CallLogBackup(RestorableRecord record, RecentBackupStore backupManager, DataCallback callback, Context context) {
		super(record, callback);
		// Record date prefix plus CallLog.encrypt, inside the record directory; prepare reads this
		// file and onMergeFinished writes it.
		encryptedFile = new File(backupRecord.getPath(), FileUtils.getDatePrefix(backupRecord.getDate()) + "CallLog.encrypt");
		this.backupManager = backupManager;
		this.context = context;
	}

	/**
	 * Returns null for a null record; otherwise it builds the path without checking that the file
	 * exists.
	 */
	private static File getRecordFile(RestorableRecord record, String fileName) {
		if (record == null) {
			return null;
		}
		return new File(record.getPath(), fileName);
	}

	/**
	 * Writes an int entry count, then for each entry an int size followed by its key/value pairs
	 * written with writeUTF. Returns true only when both the plain write and the encryption
	 * succeed; a null set or file returns false without touching disk.
	 */
	private static boolean writeCallLogs(Set<CallLogRecord> callLogs, File file) {
		boolean result = false;
		if (callLogs == null || file == null) {
			return result;
		}

		DataOutputStream outputStream = null;
		FileOutputStream stream = null;
		File temp = null;
		try {
			// Plain data goes to a fixed-name temp file next to the target and is encrypted into
			// the target afterwards.
			temp = new File(file.getParent(), "calllog.temp");
			// 1.如果文件已经存在,先删除
			if (temp.exists()) {
				temp.delete();
			}

			// 2.输出文件Stream
			stream = new FileOutputStream(temp);
			outputStream = new DataOutputStream(stream);

			// 3.输出通话记录数量
			outputStream.writeInt(callLogs.size());

			// 4.输出每一个通话记录
			for (CallLogRecord callLog : callLogs) {
				//Type
				outputStream.writeInt(callLog.size());

				Iterator<String> keys = callLog.getKeys().iterator();
				if (keys == null)
					continue;
				while (keys.hasNext()) {
					String key = keys.next();
					String value = callLog.getValue(key);
					// writeUTF cannot take null, so a missing value is written as an empty string
					// to keep every key paired.
					if (value == null){
						value = "";
					}

					outputStream.writeUTF(key);
					outputStream.writeUTF(value);
				}
			}

			// Reached only when every write succeeded; any exception leaves result false and skips
			// encryption.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
			}
		}

		// 再加密保存
		if (result) {
			// Encrypts with the default cipher secret into the file that the store row later
			// names.
			result = FileCrypto.encryptFile(temp, file, DataFileCipher.getDefault().getSecret());
		}

		// 删除临时文件
		if (temp != null && temp.exists()) {
			// The temp file is removed whether or not encryption succeeded.
			temp.delete();
		}
		return result;
	}

	@Override
	protected MergeTask createTask(RestorableRecord record) {
		return new CallLogMergeTask(this, this.backupRecord, record, this.listener);
	}

	@Override
	public String getTitle(Context context) {
		if (context != null) {
			return context.getString(R.string.call_log);
		}
		return super.getTitle(context);
	}

	/**
	 * Returns false when the store is missing or no entries were gathered. Any true flag in
	 * selected triggers a rewrite; with no true flag, success stays true and only a row is
	 * inserted for the existing file. Example: {false, true} rewrites the file; {false, false} or
	 * null skips the write.
	 */
	@Override
	protected boolean onMergeFinished(boolean[] selected) {
		boolean result = false;

		// 如果备份管理器未准备好,返回失败
		if (backupManager == null) {
			return result;
		}

		// 如果没有通话记录
		if (callLogs == null || callLogs.size() <= 0) {
			return result;
		}

		// 如果备份历史通话记录
		boolean backupCallLog = false;
		if (selected != null) {
			for (boolean item : selected) {
				if (item) {
					backupCallLog = true;
					break;
				}
			}
		}

		// 备份通话记录
		boolean success = true;
		if (backupCallLog) {
			success = writeCallLogs(this.callLogs, this.encryptedFile);
		}

		// 插入记录
		if (backupManager != null && success) {
			ContentValues values = new ContentValues();
			// mimetype 5 marks a call-log row; the same 5 is passed to trimOldEntries below.
			values.put("mimetype", 5);
			values.put("date1", encryptedFile.getName());
			values.put("date2", callLogs.size());
			// date14 stores the record's backup time in milliseconds.
			values.put("date14", this.backupRecord.getDate().getTime());
			values.put("is_cover", 0);
			values.put("record_id", this.backupRecord.id);
			values.put("backup_size", FileUtils.getFileSize(this.encryptedFile.getAbsolutePath()));
			long insert = this.backupManager.insertDataRow("mimetype", values);
			result = insert > 0;

			// 如果成功插入,清理旧的条目
			if (result) {
				// Trimming runs only after a successful insert, with the limit from
				// PurchaseHelper.getMaxRecordCount.
				int validCnt = PurchaseHelper.getMaxRecordCount(this.context);
				backupManager.trimOldEntries(String.valueOf(backupRecord.id), validCnt, 5, backupRecord.getPath());
			}

			// 清空通话记录缓存
			if (callLogs != null) {
				callLogs.clear();
			}
		}
		return result;
	}

	@Override
	protected void prepare() {
		if (backupRecord != null) {
			// Loads only when the record lists a call-history item; otherwise callLogs stays null
			// and the first merge task assigns its set directly.
			List<RestorableItem> items = backupRecord.getItems(RecordType.TYPE_USER_CALL_HISTORY);
			if (!FileUtils.isEmpty(items))
				callLogs = CallLogBackupItem.loadCallLogs(encryptedFile, DataFileCipher.getDefault());
		}
	}

	/**
	 * Returns true only when the candidate's first call-history item is selected, its file hash is
	 * non-null and differs from the current file's, and it matches no queued task's file. Any
	 * queued task without a selected call-history item also makes it false. Example: if a queued
	 * task's file hashes the same as the candidate's, the candidate is skipped as a duplicate.
	 */
	@Override
	protected boolean shouldMerge(RestorableRecord record) {
		boolean result = false;

		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_CALL_HISTORY);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return result;
		}

		// 获取文件名
		CallLogBackupItem item1 = (CallLogBackupItem) items.get(0);
		String md5A = FileHasher.computeMd5Hex(encryptedFile);
		String md5B = FileHasher.computeMd5Hex(getRecordFile(record, item1.fileName));
		if (md5B == null) {
			return result;
		}

		// 两文件是否相同
		if (TextUtils.equals(md5A, md5B)) {
			return result;
		}

		// 遍历所有的加载任务,都不相同就返回true
		for (MergeTask task : mergeTasks) {
			items = task.sourceRecord.getItems(RecordType.TYPE_USER_CALL_HISTORY);
			if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
				return result;
			}

			item1 = (CallLogBackupItem) items.get(0);
			md5A = FileHasher.computeMd5Hex(getRecordFile(task.sourceRecord, item1.fileName));
			if (TextUtils.equals(md5A, md5B)) {
				return result;
			}
		}
		return true;
	}

}
