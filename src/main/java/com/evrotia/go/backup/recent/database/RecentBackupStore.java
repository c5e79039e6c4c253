/*
 * Keeps backup bookkeeping in one database (through BackupDatabaseHelper) with three tables:
 * info_table for records, app_table for app rows and data for other entries, each linked to a
 * record through record_id. Loading reads info rows into RecordInfo, resolves each record's folder
 * on disk and turns its app and data rows into grouped items of a RestorableRecord with
 * RecordDescribe totals. The trim methods keep a bounded number of uncovered rows per type or
 * package, set is_cover=1 on older rows, mark the matching in-memory items in
 * BackupRecordManager's recent records as unrestorable and delete their files. Every file name is
 * joined under a base directory, and names with a ".." segment are refused.
 */
package com.evrotia.go.backup.recent.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord.RecordDescribe;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;
import com.evrotia.go.backup.recent.data.CallLogBackupItem;
import com.evrotia.go.backup.recent.data.SmsRestoreEntry;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.recent.data.LauncherSettingsRestoreEntry;
import com.evrotia.go.backup.recent.data.DictionaryReader;
import com.evrotia.go.backup.recent.data.BookmarkRestoreEntry;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo;
import com.evrotia.go.backup.recent.data.RingtoneItem;
import com.evrotia.go.backup.recent.data.WallpaperRestoreEntry;
import com.evrotia.go.backup.recent.data.WifiBackupItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class RecentBackupStore {
	/**
	 * Every table method goes through this helper. Each public wrapper checks it for null and then
	 * returns 0, -1 or null instead of touching a table.
	 */
	private BackupDatabaseHelper helper = null;
	private Context context = null;
	/**
	 * Work directory from FileUtils.getWorkDirPath. The database file path is this string joined
	 * directly to the default database name, with no separator added.
	 */
	public String basePath = null;

	public RecentBackupStore(Context context, String path) {
		this.basePath = FileUtils.getWorkDirPath(path);
		this.context = context;
		this.helper = new BackupDatabaseHelper(context, this.basePath + BackupDatabaseHelper.getDefaultDatabaseName(), BackupDatabaseHelper.getVersion());
	}
	
	/**
	 * Returns null only for null info. Otherwise the base path is resolved in this order: a bare
	 * folder name is looked up in the manager's lists; a name with separators and no ".." segment
	 * is tried under each backup root; the default path is the fallback. Then user apps, system
	 * apps and data rows of info.id are loaded in that order. Example: folderName "rec_a" and a
	 * known record path ".../rec_a" give basePath ".../rec_a" plus a separator.
	 */
	private BackupRecord buildRestorableRecord(Context context, String defaultBasePath, RecordInfo info, String[] backupDatabasePaths) {
    	RestorableRecord record = null;
    	if (info == null) {
    		return record;
    	}
		String basePath = null;
		String folderName = info.folderName;
		if (!TextUtils.isEmpty(folderName)) {
			// Matching is by substring, so the first listed path that contains the name wins, even
			// if the path has a longer folder name.
			if (!TextUtils.isEmpty(folderName) && !folderName.contains(File.separator)) {
				BackupRecordManager manager = BackupRecordManager.getInstance();
				// 优先从备份列表中找
				List<BackupRecord> list = manager.getBackupRecords();
				if (list != null && list.size() > 0) {
					for (BackupRecord rec: list) {
						// Assumes every entry in these lists is a RestorableRecord; the cast fails
						// otherwise.
						String filePath = ((RestorableRecord)rec).getPath();
						if (filePath.contains(folderName)) {
							basePath = FileUtils.appendSeparator(filePath);
							break;
						}
					}
				}

				// 从智能分档列表中找
				if (TextUtils.isEmpty(basePath)) {
					list = manager.getSmartMergedRecords();
					if (list != null && list.size() > 0) {
						for (BackupRecord rec: list) {
							String filePath = ((RestorableRecord)rec).getPath();
							if (filePath.contains(folderName)) {
								basePath = FileUtils.appendSeparator(filePath);
								break;
							}
						}
					}
				}

				// 从定时备份列表中找
				if (TextUtils.isEmpty(basePath)) {
					list = manager.getScheduledRecords();
					if (list != null && list.size() > 0) {
						for (BackupRecord rec: list) {
							String filePath = ((RestorableRecord)rec).getPath();
							if (filePath.contains(folderName)) {
								basePath = FileUtils.appendSeparator(filePath);
								break;
							}
						}
					}
				}
			} else if (folderName.contains(File.separator) && isContainedName(folderName)) {
			    String backupRootPath = null;
			    // Roots are tried in array order, and the first one under which the joined path
			    // exists wins. The result has no trailing separator added.
			    for (String path : backupDatabasePaths) {
					backupRootPath = FileUtils.appendSeparator(path);
					backupRootPath = backupRootPath + folderName;
					File dataBaseFile = new File(backupRootPath);
					if (dataBaseFile.exists()) {
						basePath = backupRootPath;
						break;
					}
				}
			}
		}

		// Also reached when the folder name is empty or no candidate matched.
		if (TextUtils.isEmpty(basePath)) {
			basePath = defaultBasePath;
		}

		// desc gathers counts and totalSize while rows are read, and is attached to the record
		// only at the end.
		record = new RestorableRecord(context, basePath, info);
		RecordDescribe desc = new RecordDescribe();
		desc.isRoot = info.isRoot;
		desc.dbVersion = info.dbVersion;
		desc.osVersion = info.osVersion;
		desc.softwareVersion = info.softwareVersion;
		desc.softwareVersionName = info.softwareVersionName;

		// user apps
		Cursor cursor = queryAppRows(
					null,
					"record_id=? AND app_type=?",
					new String[] {
							String.valueOf(info.id), String.valueOf(2)
					}, null);
		// Rows with app_type 2 become AppRecord items in group_user_app with mime type 8.
		// markEntryUnrestorable later matches items by id together with this mime type.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						AppInfo appInfo = new AppInfo(cursor);
						String apk = cursor.getString(cursor.getColumnIndex("app_apk_file"));
						String data = cursor.getString(cursor.getColumnIndex("app_data_file"));
						AppRecord appItem = new AppRecord(appInfo, basePath, apk, data);
						appItem.backupType = cursor.getInt(cursor.getColumnIndex("app_backup_type"));
						// A covered row still becomes an item and still counts in appCount, but it
						// has size 0 and adds nothing to totalSize. Example: backup_size 300 and
						// is_cover 0 add 300 to both the item and the total.
						int is_cover = cursor.getInt(cursor.getColumnIndex("is_cover"));
						appItem.mIsCover = (is_cover == 1);
						if (!appItem.mIsCover) {
							// Adds backup_size to whatever size the constructor set, rather than
							// replacing it.
							appItem.mEntrySize += cursor.getLong(cursor.getColumnIndex("backup_size"));
							desc.totalSize += appItem.mEntrySize;
						} else {
							appItem.mEntrySize = 0;
						}
						appItem.mRecordType = info.recordType;
						appItem.mMimeType = 8;
						appItem.mRecordRowId = info.id;
						appItem.mEntryId = cursor.getInt(cursor.getColumnIndex("_id"));
						appItem.mBackupTime = cursor.getString(cursor.getColumnIndex("backup_time"));
						record.addItem("group_user_app", appItem);
						desc.appCount++;
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// system apps
		cursor = queryAppRows(
				null,
				"record_id=? AND app_type=?",
				new String[] {
						String.valueOf(info.id), String.valueOf(1)
				}, null);
		// Rows with app_type 1 follow the same steps as user apps, but they become AppRestoreEntry
		// items in group_system_app with mime type 16.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						AppInfo appInfo = new AppInfo(cursor);
						String apk = cursor.getString(cursor.getColumnIndex("app_apk_file"));
						String data = cursor.getString(cursor.getColumnIndex("app_data_file"));
						AppRestoreEntry appItem = new AppRestoreEntry(appInfo, basePath, apk, data);
						appItem.backupType = cursor.getInt(cursor.getColumnIndex("app_backup_type"));
						int is_cover = cursor.getInt(cursor.getColumnIndex("is_cover"));
						appItem.mIsCover = (is_cover == 1);
						if (!appItem.mIsCover) {
							appItem.mEntrySize += cursor.getLong(cursor.getColumnIndex("backup_size"));
							desc.totalSize += appItem.mEntrySize;
						} else {
							appItem.mEntrySize = 0;
						}
						appItem.mRecordType = info.recordType;
						appItem.mMimeType = 16;
						appItem.mRecordRowId = info.id;
						appItem.mEntryId = cursor.getInt(cursor.getColumnIndex("_id"));
						appItem.mBackupTime = cursor.getString(cursor.getColumnIndex("backup_time"));
						record.addItem("group_system_app", appItem);
						desc.appCount++;
					} while (cursor.moveToNext());
				}
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}

		cursor = queryDataRows(
					null,
					"record_id=?",
					new String[] {
							String.valueOf(info.id)
					}, null);
		// All data rows of the record, with no order given. date2 supplies the per-type count and
		// date14 the backup time.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						int mimetype = cursor.getInt(cursor.getColumnIndex("mimetype"));
						int backupCount = cursor.getInt(cursor.getColumnIndex("date2"));
						String backupTime = cursor.getString(cursor.getColumnIndex("date14"));
						int is_cover = cursor.getInt(cursor.getColumnIndex("is_cover"));
						int dataId = cursor.getInt(cursor.getColumnIndex("_id"));
						long entrySize = cursor.getLong(cursor.getColumnIndex("backup_size"));
						RestorableItem item = null;
						// Each known mimetype picks its item class and group: 2, 3, 4, 5, 14, 13,
						// 10 and 7 go to group_user_data, and 11, 12, 1 and 6 go to
						// group_system_data. An unknown mimetype leaves item null, and the row is
						// skipped.
						if (mimetype == 2) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new SmsRestoreEntry(context, basePath, date1);
							item.mMimeType = 2;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							// Counts are assigned, not summed, so if two rows share a mimetype,
							// the one read later sets the count.
							desc.smsCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 3) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new MmsRestoreEntry(context, basePath, date1);
							item.mMimeType = 3;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.mmsCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 4) {
							String extraData1 = cursor.getString(cursor.getColumnIndex("date1"));
							String extraData3 = cursor.getString(cursor.getColumnIndex("date3"));
							item = new ContactsBackupItem(context, basePath, extraData1, extraData3);
							item.mMimeType = 4;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.contactsCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 5) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new CallLogBackupItem(context, basePath, date1);
							item.mMimeType = 5;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.callLogCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 14) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new BookmarkRestoreEntry(context, basePath, date1);
							item.mMimeType = 14;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.bookmarkCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 13) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new CalendarRestoreEntry(context, basePath, date1);
							item.mMimeType = 13;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.calendarCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 10) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new DictionaryReader(context, basePath, date1);
							item.mMimeType = 10;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							desc.dictionaryCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 7) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							String date3 = cursor.getString(cursor.getColumnIndex("date3"));
							item = new LauncherSettingsRestoreEntry(context, basePath, date1, date3);
							item.mMimeType = 7;
							item.mEntrySize = entrySize;
							record.addItem("group_user_data", item);
							// Mimetypes 7, 11 and 1 set no count field in desc; only their size is
							// added.
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 11) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							item = new WallpaperRestoreEntry(context, basePath, date1);
							item.mMimeType = 11;
							item.mEntrySize = entrySize;
							record.addItem("group_system_data", item);
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 12) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							String date3 = cursor.getString(cursor.getColumnIndex("date3"));
							String data4 = cursor.getString(cursor.getColumnIndex("data4"));
							String date5 = cursor.getString(cursor.getColumnIndex("date5"));
							String date6 = cursor.getString(cursor.getColumnIndex("date6"));
							item = new RingtoneItem(context, basePath, date1, date3, data4, date5, date6);
							item.mMimeType = 12;
							item.mEntrySize = entrySize;
							record.addItem("group_system_data", item);
							desc.ringtoneCount = backupCount;
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 1) {
							String extraData1 = cursor.getString(cursor.getColumnIndex("date1"));
							String extraData3 = cursor.getString(cursor.getColumnIndex("date3"));
							String extraData4 = cursor.getString(cursor.getColumnIndex("data4"));
							NewLauncherDataExtraInfo extraInfo = new NewLauncherDataExtraInfo(cursor);
							item = new NewLauncherDataRestoreEntry(context, basePath, extraInfo,
									extraData1, extraData3, extraData4);
							item.mMimeType = 1;
							item.mEntrySize = entrySize;
							record.addItem("group_system_data", item);
							desc.totalSize += item.mEntrySize;
						} else if (mimetype == 6) {
							String date1 = cursor.getString(cursor.getColumnIndex("date1"));
							String date3 = cursor.getString(cursor.getColumnIndex("date3"));
							// Unlike the other item classes, this constructor gets date3 before
							// date1. date3 is also stored as desc.wifiData.
							item = new WifiBackupItem(context, basePath, date3, date1);
							item.mMimeType = 6;
							item.mEntrySize = entrySize;
							record.addItem("group_system_data", item);
							desc.wifiData = date3;
							desc.totalSize += item.mEntrySize;
						}
						// Fields common to all data items are set here, once a branch has built
						// one. The branch already added entrySize to totalSize, so a covered row
						// subtracts it again. Example: entrySize 500 and is_cover 1 give +500 then
						// -500, and the item size becomes 0.
						if(item != null){
							item.mBackupCount = backupCount;
							item.mBackupTime = backupTime;
							item.mIsCover = (is_cover == 1);
							item.mEntryId = dataId;
							item.mRecordRowId = info.id;
							item.mRecordType = info.recordType;
							if (!item.mIsCover) {
								item.mEntrySize = entrySize;
							} else {
								desc.totalSize -= item.mEntrySize;
								item.mEntrySize = 0;
							}
						}
					} while (cursor.moveToNext());
				}
			} finally  {
				if(cursor !=null ){
					cursor.close();
				}
			}
		}
		record.setRecordDescribe(desc);
		return record;
    }

	/**
	 * Maps one info_table row onto a new RecordInfo. Integer flags is_batch_backup and is_root
	 * become true when greater than 0. Columns are looked up by name, so the cursor must contain
	 * all of them.
	 */
	private RecordInfo readRecordInfo(Cursor cursor) {
		RecordInfo info = new RecordInfo(this);
		info.id = cursor.getInt(cursor.getColumnIndex("_id"));
		info.backupTime = cursor.getString(cursor.getColumnIndex("backup_time"));
		int batch = cursor.getInt(cursor.getColumnIndex("is_batch_backup"));
		info.isBatchBackup = (batch > 0);
		info.recordType = cursor.getInt(cursor.getColumnIndex("record_type"));
		info.folderName = cursor.getString(cursor.getColumnIndex("folder_name"));
		info.dbVersion = cursor.getInt(cursor.getColumnIndex("db_version"));
		info.osVersion = cursor.getString(cursor.getColumnIndex("os_version"));
		int flag = cursor.getInt(cursor.getColumnIndex("is_root"));
		info.isRoot = (flag > 0);

		info.softwareVersion = cursor.getInt(cursor.getColumnIndex("software_version"));
		info.softwareVersionName = cursor.getString(cursor.getColumnIndex("software_version_name"));
		return info;
	}
	
	/**
	 * Changes only in-memory state, never the database. It searches the manager's recent records
	 * for an item with this id and mime type, sets mIsCover and marks RestorableItem instances
	 * UNRESTORABLE. It returns after the first record that holds a match.
	 */
	private static void markEntryUnrestorable(int id, int mimetype) {
		BackupItem item;
		Iterator<List<BackupItem>> iterator;
		BackupRecordManager manager = BackupRecordManager.getInstance();
		List<BackupRecord> list = manager.getRecentRecords();
		if(list != null){
			for (BackupRecord rec: list) {
				if (rec instanceof RestorableRecord) {
					RestorableRecord record = (RestorableRecord) rec;
					item = null;
					iterator = record.groupIterator();
					while (iterator.hasNext()) {
						List<BackupItem> items = iterator.next();
						// The break leaves only this inner loop, so within one record a match in a
						// later group replaces an earlier one.
						for (BackupItem aitem : items) {
							if ((aitem.getId() == id) && (aitem.mMimeType == mimetype)) {
								item = aitem;
								break;
							}
						}
					}

					if (item != null) {
						item.mIsCover = true;
						if (item instanceof RestorableItem) {
							((RestorableItem) item).setDataState(DataState.UNRESTORABLE);
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * Deletes app_table rows one _id at a time, with one statement per id.
	 */
	private void deleteAppRowsByIds(HashSet<String> ids) {
		if ((ids != null) && (ids.size() > 0)) {
			Iterator<String> iterator = ids.iterator();
			ContentValues cv = new ContentValues();
			cv.put("is_cover", 1);
			while (iterator.hasNext()) {
				String id = iterator.next();
				deleteAppRows("_id=?", new String[] {
					id
				});
			}
		}
	}

	/**
	 * For app rows the cover mark is set in the database first and then on the in-memory item. The
	 * ids come from integer columns, so Integer.valueOf can parse them. mimetype must match the
	 * item's mMimeType (8 or 16 as set while loading) for the in-memory mark to apply.
	 */
	private void markRowsCover(HashSet<String> ids, int mimetype) {
		if ((ids != null) && (ids.size() > 0)) {
			Iterator<String> iterator = ids.iterator();
			ContentValues cv = new ContentValues();
			cv.put("is_cover", 1);
			while (iterator.hasNext()) {
				String id = iterator.next();
				updateAppRows(cv, "_id=?", new String[] {
						id
				});
				markEntryUnrestorable(Integer.valueOf(id).intValue(), mimetype);
			}
		}
	}

	/**
	 * Null counts as contained. Names are split on "/" only, so "a/../b" is refused while "a..b"
	 * is accepted.
	 */
	private static boolean isContainedName(String name) {
		if (name == null) {
			return true;
		}
		for (String part : name.split("/")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Plain concatenation, so base must already end with a separator. Returns null for refused
	 * names.
	 */
	private static String pathUnder(String base, String name) {
		return isContainedName(name) ? base + name : null;
	}

	private static void deleteUnder(String base, String name) {
		String path = pathUnder(base, name);
		if (path != null) {
			FileUtils.deleteFile(path);
		}
	}

	/**
	 * Skips null and empty entries, which also covers names refused by pathUnder.
	 */
	private static void deleteFiles(String[] filePaths) {
		for (String filePath : filePaths) {
			if (!TextUtils.isEmpty(filePath)) {
				FileUtils.deleteFile(filePath);
			}
		}
	}

	/**
	 * Returns null instead of an empty list when info_table has no rows; callers check for null.
	 */
	private ArrayList<RecordInfo> readAllRecordInfos() {
		ArrayList<RecordInfo> infos = new ArrayList<RecordInfo>();
		Cursor cursor = queryInfoRows(null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					RecordInfo info = readRecordInfo(cursor);
					if (info != null) {
						infos.add(info);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return (infos.size() > 0) ? infos : null;
	}

	/**
	 * Gathers the data rows of record id and the files they name, then deletes the rows before the
	 * files. The file columns depend on mimetype: 1 uses date1, date3 and data4; 4 and 7 use date1
	 * and date3; 12 uses five columns; any other uses date1. The HashSet drops duplicate paths,
	 * and null entries from refused names are skipped on deletion.
	 */
	private void deleteRecordFiles(int id, String basePath) {
		Cursor cursor = queryDataRows(null, "record_id =?", new String[] {
				String.valueOf(id)
		}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				basePath = FileUtils.appendSeparator(basePath);
				HashSet<String> files = new HashSet<String>();
				HashSet<String> ids = new HashSet<String>();
				do {
					int mimetype = cursor.getInt(cursor.getColumnIndex("mimetype"));
					ids.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					switch (mimetype) {
					case 1: {
						files.add(pathUnder(basePath,
								cursor.getString(cursor.getColumnIndex("date1"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date3"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("data4"))));
						break;
					}
					case 4:
					case 7: {
						files.add(pathUnder(basePath,
								cursor.getString(cursor.getColumnIndex("date1"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date3"))));
						break;
					}
					case 12: {
						files.add(pathUnder(basePath,
								cursor.getString(cursor.getColumnIndex("date1"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date3"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("data4"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date5"))));
						files.add(pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date6"))));
						break;
					}
					default:
						files.add(pathUnder(basePath,
								cursor.getString(cursor.getColumnIndex("date1"))));
						break;
					}
				} while (cursor.moveToNext());
				// The cursor is closed before the deletes run, so the isClosed check in finally
				// does not close it a second time.
				cursor.close();
				helper.close();
				deleteDataRowsByIds(ids);
				deleteFilePaths(files);
			}
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				helper.close();
			}
		}
	}

	private void deleteDataRowsByIds(HashSet<String> ids) {
		if ((ids != null) && (ids.size() > 0)) {
			Iterator<String> iterator = ids.iterator();
			ContentValues cv = new ContentValues();
			cv.put("is_cover", 1);
			while (iterator.hasNext()) {
				String id = iterator.next();
				deleteDataRows("_id=?", new String[] {
						id
				});
			}
		}
	}

	/**
	 * Takes the last row the query returns. No sort order is passed, so "latest" depends on the
	 * table's natural row order. Returns null when the table is empty.
	 */
	private RecordInfo readLatestRecordInfo() {
		RecordInfo info = null;
		Cursor cursor = queryInfoRows(null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				cursor.moveToLast();
				info = readRecordInfo(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * Returns the count from helper.update, or 0 when there is no helper.
	 */
	private int updateDataRows(ContentValues values, String selection, String[] selectionArgs) {
		if (helper == null) {
			return 0;
		}
		return helper.update("data", values, selection, selectionArgs);
	}

	/**
	 * Null entries stand for names refused by pathUnder and are skipped.
	 */
	private static void deleteFilePaths(HashSet<String> paths) {
		if ((paths != null) && (paths.size() > 0)) {
			Iterator<String> iterator = paths.iterator();
			while (iterator.hasNext()) {
				String filePath = iterator.next();
				if (filePath != null) {
					FileUtils.deleteFile(filePath);
				}
			}
		}
	}

	public final void close() {
		if (helper != null) {
			helper.close();
		}
	}

	/**
	 * Removes the info row first. The app rows of the record are then deleted before
	 * deleteAppFiles runs, so they no longer count as references and files shared only with them
	 * are removed. Files still used by uncovered rows of other records are kept. Data rows and
	 * their files are handled last by deleteRecordFiles.
	 */
	public final void deleteRecord(int id, String basePath) {
		String[] args = {
				String.valueOf(id)
		};
		if (helper != null) {
			helper.delete("info_table", "_id=?", args);
		}
		Cursor cursor = queryAppRows(
				new String[] {
						"_id", "app_apk_file", "app_data_file"
				}, "record_id =?", new String[] {
					String.valueOf(id)
				}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				HashSet<String> ids = new HashSet<String>();
				HashSet<String> apks = new HashSet<String>();
				HashSet<String> datas = new HashSet<String>();
				do {
					ids.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
					apks.add(cursor.getString(cursor.getColumnIndex("app_apk_file")));
					datas.add(cursor.getString(cursor.getColumnIndex("app_data_file")));
				} while (cursor.moveToNext());
				cursor.close();
				helper.close();
				deleteAppRowsByIds(ids);
				deleteAppFiles(apks, datas, basePath);
			}
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				helper.close();
			}
		}
		deleteRecordFiles(id, basePath);
	}

	public final int updateAppRows(ContentValues values, String selection, String[] selectionArgs) {
		if (helper == null) {
			return 0;
		}
		return helper.update("app_table", values, selection, selectionArgs);
	}

	/**
	 * Returns the helper's row id narrowed to int, or -1 without a helper.
	 */
	public final int insertAppRow(String nullColumnHack, ContentValues values) {
		if (helper == null) {
			return -1;
		}
		Long ret = helper.insert("app_table", nullColumnHack, values);
		return ret.intValue();
	}

	public final int deleteAppRows(String selection, String[] selectionArgs) {
		if (helper == null) {
			return 0;
		}

		return helper.delete("app_table", selection, selectionArgs);
	}

	/**
	 * Returns the helper's insertAll result narrowed to int, or -1 without a helper.
	 */
	public final int insertAppRows(List<ContentValues> lists) {
		if (helper == null) {
			return -1;
		}
		Long ret = helper.insertAll("app_table", lists);
		return ret.intValue();
	}

	/**
	 * Passes no selection arguments and no sort order, so the selection must not contain
	 * placeholders.
	 */
	public final Cursor queryInfoRows(String[] columns, String selection) {
		if (helper == null) {
			return null;
		} else {
			return helper.query("info_table", columns, selection, null, null);
		}
	}

	/**
	 * Candidates are uncovered rows of mimetype type that belong to records other than recordId,
	 * oldest date14 first. When there are at least maxCount of them, the oldest count-maxCount+1
	 * are covered, marked unrestorable in memory and have their files deleted, leaving maxCount-1
	 * for the new entry. Mimetype 12 reads and deletes four more file columns.
	 */
	public final void trimOldEntries(String recordId, int maxCount, int type, String basePath) {
		String[] columns = new String[] {
				 "_id",
	             "date1",
	             "date14"
		};
		if (type == 12) {
			columns = new String[] {
					"_id",
					"date1",
					"date3",
					"data4",
					"date5",
					"date6",
		            "date14"
			};
		}
		String selection = "record_id!=? AND mimetype =? AND is_cover=0";
		Cursor cursor = queryDataRows(columns, selection, new String[] {
				recordId, String.valueOf(type)
		}, "date14 ASC");
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= maxCount) {
				// Example: 5 rows with maxCount 3 give delCount 3, and 2 rows stay uncovered. With
				// maxCount 0, every row is covered, and the moveToNext check ends the loop.
				int delCount = cursor.getCount() - maxCount + 1;
				String[] filePaths;
				basePath = FileUtils.appendSeparator(basePath);
				ContentValues cv = new ContentValues();
				cv.put("is_cover", 1);
				while (delCount > 0) {
					String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String date1 = cursor.getString(cursor.getColumnIndex("date1"));
					updateDataRows(cv, "_id=?", new String[] {id});
					markEntryUnrestorable(Integer.valueOf(id).intValue(), type);
					deleteUnder(basePath, date1);
					if (type == 12) {
						filePaths = new String[4];
						filePaths[0] = pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date3")));
						filePaths[1] = pathUnder(basePath, cursor.getString(cursor.getColumnIndex("data4")));
						filePaths[2] = pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date5")));
						filePaths[3] = pathUnder(basePath, cursor.getString(cursor.getColumnIndex("date6")));
						deleteFiles(filePaths);
					}
					delCount--;
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * Same trimming as trimOldEntries, fixed to mimetype 7. Both date1 and date3 name files that
	 * are deleted.
	 */
	public final void trimOldEntriesOfType7(String recordId, int maxCount, String basePath) {
		String[] columns = new String[] {
				 "_id",
	             "date1",
	             "date3"
		};
		String selection = "record_id!=? AND mimetype =? AND is_cover=0";
		Cursor cursor = queryDataRows(columns, selection, new String[] {
				recordId, String.valueOf(7)
		}, "date14 ASC");
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= maxCount) {
				int delCount = cursor.getCount() - maxCount + 1;
				basePath = FileUtils.appendSeparator(basePath);
				ContentValues cv = new ContentValues();
				cv.put("is_cover", 1);
				while (delCount > 0) {
					String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String date1 = cursor.getString(cursor.getColumnIndex("date1"));
					String date3 = cursor.getString(cursor.getColumnIndex("date3"));
					updateDataRows(cv,"_id=?",new String[] {id});
					markEntryUnrestorable(Integer.valueOf(id).intValue(), 7);
					deleteUnder(basePath, date1);
					deleteUnder(basePath, date3);
					delCount--;
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * Trims rows of one package across other records, oldest backup_time first, keeping maxCount-1
	 * uncovered. Rows are covered before deleteAppFiles runs, so they no longer hold their apk and
	 * data files, and a file is deleted only when no remaining uncovered row names it. mimetype is
	 * passed on for the in-memory mark.
	 */
	public final void trimOldAppEntries(String packageName, String recordId, int maxCount, String basePath,
			int mimetype) {
		String[] columns = new String[] {
				"_id",
				"app_apk_file",
				"app_data_file",
				"backup_time",
				"app_package"
		};
		String selection = "app_package =? AND record_id !=? AND is_cover=0";
		Cursor cursor = queryAppRows(columns, selection, new String[] {
				packageName, recordId
		}, "backup_time ASC");
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= maxCount) {
				HashSet<String> ids = new HashSet<String>();
				HashSet<String> apks = new HashSet<String>();
				HashSet<String> datas = new HashSet<String>();
				int delCount = cursor.getCount() - maxCount + 1;
				while (delCount > 0) {
					String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String apk = cursor.getString(cursor.getColumnIndex("app_apk_file"));
					String data = cursor.getString(cursor.getColumnIndex("app_data_file"));
					ids.add(id);
					apks.add(apk);
					datas.add(data);
					delCount--;
					if (!cursor.moveToNext()) {
						break;
					}
				}
				cursor.close();
				helper.close();
				markRowsCover(ids, mimetype);
				deleteAppFiles(apks, datas, basePath);
			}
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * The parameter named type acts as the maximum count here; the mimetype is fixed to 4.
	 * Example: 4 uncovered rows with type 2 cover the oldest 3, and date1 and date3 files are
	 * deleted for each.
	 */
	public final void trimOldEntriesOfType4(String recordId, int type, String basePath) {
		String[] columns = new String[] {
				 "_id",
	             "date1",
	             "date3"
		};
		String selection = "record_id!=? AND mimetype =? AND is_cover=0";
		Cursor cursor = queryDataRows(columns, selection, new String[] {
				recordId, String.valueOf(4)
		}, "date14 ASC");
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= type) {
				int delCount = cursor.getCount() - type + 1;
				basePath = FileUtils.appendSeparator(basePath);
				ContentValues cv = new ContentValues();
				cv.put("is_cover", 1);
				while (delCount > 0) {
					String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String date1 = cursor.getString(cursor.getColumnIndex("date1"));
					String date3 = cursor.getString(cursor.getColumnIndex("date3"));
					updateDataRows(cv,"_id=?",new String[] {id});
					markEntryUnrestorable(Integer.valueOf(id).intValue(), 4);
					deleteUnder(basePath, date1);
					deleteUnder(basePath, date3);
					delCount--;
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * Same as trimOldEntriesOfType4 but for mimetype 1, deleting the date1, date3 and data4 files.
	 * type again acts as the maximum count.
	 */
	public final void trimOldEntriesOfType1(String recordId, int type, String basePath) {
		String[] columns = new String[] {
				"_id" ,
	            "date1",
	            "date3",
	            "data4"
		};
		String selection = "record_id!=? AND mimetype =? AND is_cover=0";
		Cursor cursor = queryDataRows(columns, selection, new String[] {
				recordId, String.valueOf(1)
		}, "date14 ASC");
		try {
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() >= type) {
				int delCount = cursor.getCount() - type + 1;
				basePath = FileUtils.appendSeparator(basePath);
				ContentValues cv = new ContentValues();
				cv.put("is_cover", 1);
				while (delCount > 0) {
					String id = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
					String date1 = cursor.getString(cursor.getColumnIndex("date1"));
					String date3 = cursor.getString(cursor.getColumnIndex("date3"));
					String data4 = cursor.getString(cursor.getColumnIndex("data4"));
					updateDataRows(cv,"_id=?",new String[] {id});
					markEntryUnrestorable(Integer.valueOf(id).intValue(), 1);
					deleteUnder(basePath, date1);
					deleteUnder(basePath, date3);
					deleteUnder(basePath, data4);
					delCount--;
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
		} finally {
			if(cursor != null){
				cursor.close();
				helper.close();
			}
		}
	}

	/**
	 * Deletes a file only when no uncovered app_table row still names it in the matching column.
	 * Data files are checked before apk files. Each check is a separate query, and null names are
	 * skipped.
	 */
	public final void deleteAppFiles(HashSet<String> apkFilePaths, HashSet<String> dataFilePaths, String basePath) {
		if ((dataFilePaths != null) && (dataFilePaths.size() > 0)) {
			Iterator<String> iterator = dataFilePaths.iterator();
			String[] columns = new String[] {
				"_id"
			};
			String dirPath = FileUtils.appendSeparator(basePath);
			while (iterator.hasNext()) {
				Cursor cursor = null;
				try {
					String dataFilePath = iterator.next();
					if (dataFilePath == null) {
						continue;
					}
					cursor = queryAppRows(columns, "app_data_file=? AND is_cover=0", new String[] {
						dataFilePath
					}, null);
					if (cursor == null) {
						continue;
					}
					// A count of 0 means no uncovered row shares this data file.
					if (cursor.getCount() <= 0) {
						deleteUnder(dirPath, dataFilePath);
					}
				} finally {
					if(cursor !=null){
						cursor.close();
						helper.close();
					}
				}
			}
		}
		if ((apkFilePaths != null) && (apkFilePaths.size() > 0)) {
			Iterator<String> iterator = apkFilePaths.iterator();
			Cursor cursor = null;
			String[] columns = new String[] {
				"_id"
			};
			String dirPath = FileUtils.appendSeparator(basePath);
			while (iterator.hasNext()) {
				String apkFilePath = iterator.next();
				if (apkFilePath == null) {
					continue;
				}
				cursor = queryAppRows(columns, "app_apk_file=? AND is_cover=0", new String[] {
					apkFilePath
				}, null);
				try {
					if (cursor == null) {
						continue;
					}
					// the apk is no longer referenced, remove it together with its odex file
					if (cursor.getCount() <= 0) {
						deleteUnder(dirPath, apkFilePath);
						// The sibling keeps the name up to and including the last dot. Example:
						// "pkg.apk" gives "pkg.odex", and a name with no dot gives just "odex".
						deleteUnder(dirPath,
								apkFilePath.substring(0, apkFilePath.lastIndexOf(".") + 1) + "odex");
					}
				} finally {
					if(cursor !=null){
						cursor.close();
						helper.close();
					}
				}
			}
		}
	}

	public final int updateInfoRows(ContentValues values, String selection, String[] selectionArgs) {
		if (helper == null) {
			return 0;
		}
		return helper.update("info_table", values, selection, selectionArgs);
	}

	public final int insertDataRow(String nullColumnHack, ContentValues values) {
		if (helper == null) {
			return -1;
		}
		Long ret = helper.insert("data", nullColumnHack, values);
		return ret.intValue();
	}

	public final int deleteDataRows(String selection, String[] selectionArgs) {
		if (helper == null) {
			return 0;
		}
		return helper.delete("data", selection, selectionArgs);
	}

	/**
	 * An empty or null list returns -1 without calling insertAll.
	 */
	public final int insertDataRows(List<ContentValues> lists) {
		int ret = -1;
		if (helper == null) {
			return ret;
		}
		if ((lists != null) && (lists.size() > 0)) {
			Long rid = helper.insertAll("data", lists);
			ret = rid.intValue();
		}
		return ret;
	}

	public final Cursor queryDataRows(String[] columns, String selection, String[] selectionArgs,
			String sortOrder) {
		if (helper == null) {
			return null;
		}
		return helper.query("data", columns, selection, selectionArgs, sortOrder);
	}

	public final Cursor queryAppRows(String[] columns, String selection, String[] selectionArgs,
			String sortOrder) {
		if (helper == null) {
			return null;
		}
		return helper.query("app_table", columns, selection, selectionArgs, sortOrder);
	}

	/**
	 * Returns null when context is null or info_table is empty; otherwise it returns one record
	 * per info row. The feature flag is enabled only if every row's softwareVersionName equals
	 * "3.2", and it is disabled when there are no rows. The helper is closed in finally, even if
	 * building fails.
	 */
	public final ArrayList<BackupRecord> loadRestorableRecords(Context context, String defaultPath,
			String[] mCurrentBackupPaths) {
		boolean oldVer = false;
		ArrayList<BackupRecord> records = null;
		if (context != null) {
			try {
				// read info from database
				ArrayList<RecordInfo> infos = readAllRecordInfos();
				if (infos != null && infos.size() > 0) {
					records = new ArrayList<BackupRecord>();
					for (RecordInfo info : infos) {
						// any record written by a version other than "3.2" clears the flag
						if (!info.softwareVersionName.equals("3.2")) {
							PurchaseHelper.setFeatureEnabled(false);
							oldVer = true;
						}

						// build records
						BackupRecord record = buildRestorableRecord(context, defaultPath, info,
								mCurrentBackupPaths);
						if (record != null) {
							records.add(record);
						}
					}
					// oldVer stays false only if no record failed the check above.
					if (!oldVer) {
						PurchaseHelper.setFeatureEnabled(true);
					} else {
						PurchaseHelper.setFeatureEnabled(false);
					}
				} else {
					PurchaseHelper.setFeatureEnabled(false);
				}
			} finally {
				if (helper != null) {
					helper.close();
				}
			}
		}
		return records;
	}

	/**
	 * Returns null when info_table is empty, because buildRestorableRecord returns null for null
	 * info. Closes the helper in finally.
	 */
	public final BackupRecord loadLatestRecord(Context context, String defaultPath, String[] mCurrentBackupPaths) {
		// read info from database
		try {
			RecordInfo info = readLatestRecordInfo();

			// build records
			return buildRestorableRecord(context, defaultPath, info, mCurrentBackupPaths);
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
	}

	/**
	 * Returns the new info_table row id narrowed to int, or -1 without a helper.
	 */
	public final int insertInfoRow(String nullColumnHack, ContentValues values) {
		if (helper == null) {
			return -1;
		}
		Long ret = helper.insert("info_table", nullColumnHack, values);
		return ret.intValue();
	}

}
