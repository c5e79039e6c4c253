/*
 * Gathers the MMS files that several backup records hold into one dated "MMS_Backup" folder and
 * then records that folder in RecentBackupStore. prepare runs scanFiles on the existing folder and
 * keys each file by its MD5 hex, or creates the folder with an empty map when it has nothing.
 * MmsCopyTask instances made by createTask add files to the same files map and fileNames list, and
 * one of them copies everything out. onMergeFinished then calls insertMms to write the summary
 * row. prepare must run before any copy task, since it is what creates fileNames and files.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.ContentValues;
import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MmsBackupTask extends BackupItem {
	private Context context = null;
	private final int limit = 10;
	private RecentBackupStore dataSource;
	private File backupDir = null;
	/**
	 * Maps each MD5 hex to one File. fileNames keeps those keys in the order they were first
	 * added, and MmsCopyTask reads and extends both.
	 */
	Map<String, File> files = null;
	List<String> fileNames = null;
	/**
	 * Static, so every instance shares it. MmsCopyTask compares it with the merge task count to
	 * pick the call that copies, then resets it to 1.
	 */
	static int count = 1;
	
	public MmsBackupTask(Context context, RestorableRecord record, RecentBackupStore dataSource,
    				DataCallback listener) {
        super(record, listener);
        
        this.context = context;
        this.dataSource = dataSource;
        if (record == null) {            
            return;
        }
    }

	/**
	 * Returns true only when the folder holds at least one entry and insertDataRow returns a
	 * positive value. Older rows are trimmed before the insert, and any exception is printed and
	 * gives false.
	 */
	private boolean insertMms(RecentBackupStore dataSource, String filePath) {
		boolean result = false;
		
		if (dataSource != null) {
			File dir = new File(filePath);
			File[] files = dir.listFiles();
			int size = files == null ? 0 : files.length;
			if (dir.isDirectory() && size != 0 && dataSource != null) {
				try {
					int versionCode = PurchaseHelper.getMaxRecordCount(context);
					ContentValues values = new ContentValues();

					values.put("mimetype", 3);
					values.put("date1", FileUtils.getDatePrefix(
							record.getDate())
							+ "MMS_Backup");
					// Stores the entry count of the folder, so a folder holding 4 files stores 4.
					values.put("date2", size);
					values.put("date14", record.getDate().getTime());
					values.put("is_cover", 0);
					values.put("record_id", record.recordId);
					values.put("backup_size", FileUtils.getFileSize(
							record.getPath() + FileUtils.getDatePrefix(record.getDate())
							+ "MMS_Backup"));
					
					// Uses the same type 3 as the "mimetype" value, and the maximum count comes
					// from PurchaseHelper.
					dataSource.trimOldEntries(String.valueOf(record.recordId),
											versionCode, 3,
											record.getPath());
									
					if (dataSource.insertDataRow(null, values) > 0) {
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns null when the folder is missing or empty. When two files have the same content, put
	 * returns the earlier value, so the hash goes into fileNames once while the map keeps the
	 * later file. For example, identical a.jpg then b.jpg give one key whose value is b.jpg.
	 * fileNames must already exist.
	 */
	private Map scanFiles() {
		Map fileMap = null;
		String mmsDir = record.getPath() + FileUtils.getDatePrefix(record.getDate())
				+ "MMS_Backup";
		File file = new File(mmsDir);
		if (file.exists()) {
			File[] files = file.listFiles();
			int len = files.length;
			if (file.isDirectory() && len != 0) {
				fileMap = new HashMap<String, File>();
				for (int i = 0; i < len; i++) {
					String md5 = FileHasher.computeMd5Hex(files[i]);
					if (fileMap.put(md5, files[i]) == null) {
						fileNames.add(md5);
					}
				}
			}
		}
		return fileMap;
	}

	@Override
	protected MergeTask createTask(RestorableRecord newRecord) {
		return new MmsCopyTask(this, record, newRecord, listener);
	}

	@Override
	public String getTitle(Context context) {
		return context != null ? context.getString(R.string.mms) : super.getTitle(context);
	}

	@Override
	protected boolean onMergeFinished(boolean[] selected) {
		if (record == null) {
			return false;
		} else {
			String mmsDir = record.getPath() + FileUtils.getDatePrefix(record.getDate())
					+ "MMS_Backup";
			File file = new File(mmsDir);
			String[] files = file.list();
			boolean isDirectory = file.isDirectory();
			return insertMms(dataSource, mmsDir);
		}
	}

	@Override
	protected void prepare() {
		if (fileNames == null) {
			fileNames = new ArrayList<String>();
		}
		files = scanFiles();
		if (files == null) {
			backupDir = new File(record.getPath() + FileUtils.getDatePrefix(record.getDate())
					+ "MMS_Backup/");
			if (!backupDir.exists()) {
				backupDir.mkdir();
			}
			files = new HashMap<String, File>();
		}
	}
	
	@Override
	protected boolean shouldMerge(RestorableRecord newRecord) {
		List<RestorableItem> items = newRecord.getItems(RecordType.TYPE_USER_MMS);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return false;
		}

		MmsRestoreEntry mmsEntry = (MmsRestoreEntry) items.get(0);
		String filePath = newRecord.getPath() + mmsEntry.folderName;
		File file = new File(filePath);
		if (!file.isDirectory() || file.list() == null) {
			return false;
		}

		return true;
	}
}
