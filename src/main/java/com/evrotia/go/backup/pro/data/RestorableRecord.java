package com.evrotia.go.backup.pro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.database.RecordInfo;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A backup on the storage that can be restored from. Three kinds are made: a record folder with
 * its own record database (new RestorableRecord(context, dir)), a record of the recent store
 * (backup_confg.db) built from its info row, and an empty summary record that collects items of
 * several records.
 */
public class RestorableRecord extends BackupCategory {

    /**
     * What a record's info row says about it, with counts summed while its items are read.
     */
    public static final class RecordDescribe {
        public boolean isRoot;
        public int dbVersion;
        public String osVersion;
        public int softwareVersion;
        public String softwareVersionName;
        public long totalSize;
        public int appCount;
        public int userAppCount;
        public int systemAppCount;
        public int contactsCount;
        public int smsCount;
        public int mmsCount;
        public int callLogCount;
        public int calendarCount;
        public int bookmarkCount;
        public int messageCount;
        public int dictionaryCount;
        public int ringtoneCount;
        public int dataEntryCount;
        public String wifiData;
        public long backupTime;
    }

    /** _id of the record's info row in the recent store; -1 for a record folder. */
    public int recordId = -1;
    /** Same as recordId, kept for the merge code that names it so. */
    public int id = -1;
    /** record_type of the info row: 0 made by the user, 1 automatic, 2 scheduled. */
    public int recordType;
    /** True when the record holds more than the summary shows (several data kinds or apps). */
    public boolean hasDetails;
    /** True for a record made of a single run. */
    public boolean isSingleRecord = true;
    /** Folder of the record's files, without a trailing separator. */
    public String folderPath;

    private Date date;
    private RecordDescribe describe;
    private boolean loaded = false;
    private boolean invalid = false;
    private int subRecordCount = 1;
    private boolean processed = false;

    /**
     * The summary record: empty until items of other records are added.
     */
    public RestorableRecord(Context context) {
        super(context);
        this.describe = new RecordDescribe();
        this.loaded = true;
    }

    /**
     * A record folder holding its own record database. The record is invalid when the database
     * or its info row is missing.
     */
    public RestorableRecord(Context context, String dir) {
        super(context);
        setFolder(dir);
        BackupDatabase db = loadBackupInfo(context);
        this.invalid = db == null;
        closeDatabase(db);
    }

    /**
     * A record of the recent store, read from its info row; the caller adds its items.
     */
    public RestorableRecord(Context context, String basePath, RecordInfo info) {
        super(context);
        setFolder(basePath);
        if (info != null) {
            this.recordId = info.id;
            this.id = info.id;
            this.recordType = info.recordType;
            this.type = info.recordType;
            this.isSingleRecord = !info.isBatchBackup;
            this.date = parseTime(info.backupTime);
        }
        this.describe = new RecordDescribe();
        if (info != null) {
            this.describe.isRoot = info.isRoot;
            this.describe.dbVersion = info.dbVersion;
            this.describe.osVersion = info.osVersion;
            this.describe.softwareVersion = info.softwareVersion;
            this.describe.softwareVersionName = info.softwareVersionName;
        }
        this.loaded = true;
    }

    /**
     * The working record of a merge: its database file is at dbPath and it is made of count
     * records.
     */
    public RestorableRecord(Context context, String dbPath, int count) {
        super(context);
        File dbFile = dbPath != null ? new File(dbPath) : null;
        setFolder(dbFile != null ? dbFile.getParent() : null);
        this.subRecordCount = count;
        this.isSingleRecord = count <= 1;
        this.describe = new RecordDescribe();
        this.date = new Date();
        this.loaded = true;
        // The merged record gets its own info row in the store of that folder (record_type 1).
        if (folderPath != null) {
            ContentValues values = new ContentValues();
            values.put("backup_time", date.getTime());
            values.put("is_batch_backup", count > 1 ? 1 : 0);
            values.put("record_type", 1);
            values.put("db_version", BackupDatabase.getVersion());
            values.put("os_version", android.os.Build.VERSION.RELEASE);
            try {
                android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                values.put("software_version", info.versionCode);
                values.put("software_version_name", info.versionName);
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            RecentBackupStore store = new RecentBackupStore(context, folderPath);
            this.recordId = store.insertInfoRow("software_version", values);
            this.id = this.recordId;
            this.recordType = 1;
            this.type = 1;
            store.close();
        }
    }

    private void setFolder(String dir) {
        if (dir != null && dir.length() > 1 && dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - 1);
        }
        this.folderPath = dir;
    }

    private static Date parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new Date(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public long getId() {
        return recordId > 0 ? recordId : super.getId();
    }

    @Override
    public Date getDate() {
        return date;
    }

    /** Folder of the record's files, with a trailing separator. */
    public String getPath() {
        return folderPath != null ? FileUtils.appendSeparator(folderPath) : null;
    }

    /** Name of the record's folder. */
    @Override
    public String getBackupName() {
        return folderPath != null ? new File(folderPath).getName() : null;
    }

    public void setRecordDescribe(RecordDescribe describe) {
        this.describe = describe;
        if (describe != null) {
            hasDetails = getItemCount() > 1;
        }
    }

    public RecordDescribe getRecordInfo() {
        if (describe == null) {
            describe = new RecordDescribe();
        }
        return describe;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public synchronized long getSize() {
        // A record folder not read yet has the size its info row gives.
        if (!loaded && describe != null) {
            return describe.totalSize;
        }
        return super.getSize();
    }

    public boolean isEmpty() {
        // A record folder not read yet counts what its info row says it holds.
        if (!loaded && describe != null) {
            return describe.appCount + describe.dataEntryCount <= 0;
        }
        return getItemCount() == 0;
    }

    /** Made by an automatic or a scheduled backup and not yet gone through process(). */
    public boolean isAuto() {
        return !processed && (recordType == 1 || recordType == 2);
    }

    /**
     * Readies a record an automatic backup made for the lists: its items are read, and it no
     * longer counts as waiting.
     */
    public synchronized void process() {
        if (context != null) {
            load(context);
        }
        processed = true;
    }

    /**
     * Loads the items on a worker thread; callback.onFlagged(loaded, this, null) follows.
     */
    public void loadAsync(final Context context, final com.evrotia.go.backup.pro.model.DataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = load(context);
                if (callback != null) {
                    callback.onFlagged(ok, RestorableRecord.this, null);
                }
            }
        }, "RecordLoad").start();
    }

    /** Number of runs the record is made of. */
    public int getSubRecordCount() {
        return subRecordCount;
    }

    /**
     * True when a later backup has replaced every item of the record.
     */
    public synchronized boolean isCovered() {
        List<BackupItem> all = getAllItems();
        if (all.isEmpty()) {
            return false;
        }
        for (BackupItem item : all) {
            if (!item.mIsCover) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some item of the record can be given back.
     */
    public synchronized boolean isRestorable() {
        for (BackupItem item : getAllItems()) {
            if (item.isRestorable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The items of one kind, in group order.
     */
    public synchronized List<RestorableItem> getItems(RecordType type) {
        List<RestorableItem> items = new ArrayList<RestorableItem>();
        for (BackupItem item : getAllItems()) {
            if (item instanceof RestorableItem && item.getType() == type) {
                items.add((RestorableItem) item);
            }
        }
        return items;
    }

    public boolean hasItems(RecordType type) {
        return !getItems(type).isEmpty();
    }

    public int getUserAppCount() {
        return getGroupItemCount("group_user_app");
    }

    public int getSystemAppCount() {
        return getGroupItemCount("group_system_app");
    }

    public int getAppCount() {
        return getUserAppCount() + getSystemAppCount();
    }

    public int getContactsCount() {
        return getRecordInfo().contactsCount;
    }

    public int getSmsCount() {
        return getRecordInfo().smsCount;
    }

    public int getMmsCount() {
        return getRecordInfo().mmsCount;
    }

    public int getCallLogCount() {
        return getRecordInfo().callLogCount;
    }

    public int getCalendarCount() {
        return getRecordInfo().calendarCount;
    }

    public int getBookmarkCount() {
        return getRecordInfo().bookmarkCount;
    }

    public int getMessageCount() {
        return getRecordInfo().messageCount;
    }

    public int getUserDictionaryCount() {
        return getRecordInfo().dictionaryCount;
    }

    public int getRingtoneCount() {
        return getRecordInfo().ringtoneCount;
    }

    public int getDataEntryCount() {
        return getRecordInfo().dataEntryCount;
    }

    public boolean hasContacts() {
        return hasItems(RecordType.TYPE_USER_CONTACTS);
    }

    public boolean hasSms() {
        return hasItems(RecordType.TYPE_USER_SMS);
    }

    public boolean hasCalendar() {
        return hasItems(RecordType.TYPE_USER_CALENDAR);
    }

    public boolean hasRingtone() {
        return hasItems(RecordType.TYPE_SYSTEM_RINGTONE);
    }

    public boolean hasWallpaper() {
        return hasItems(RecordType.TYPE_SYSTEM_WALLPAPER);
    }

    public boolean hasWifiSettings() {
        return hasItems(RecordType.TYPE_SYSTEM_WIFI);
    }

    public boolean hasGoLauncherSettings() {
        return hasItems(RecordType.TYPE_USER_GOLAUNCHER_SETTING);
    }

    public boolean hasLauncherSettings() {
        return hasItems(RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
    }

    /**
     * True when user and system apps are counted apart (records of database version 2 and up).
     */
    public boolean hasSplitAppCount() {
        return getRecordInfo().dbVersion >= 2 || getAppCount() > 0;
    }

    /**
     * Records that only hold system data cannot be exported.
     */
    public boolean isExportDisabled() {
        return getGroupItemCount("group_user_data") == 0 && getAppCount() == 0;
    }

    public synchronized void addToGroup(String group, AppRecord item) {
        addItem(group, item);
    }

    public synchronized boolean removeEntry(RestorableItem item) {
        return removeItem(item);
    }

    /**
     * Path of the record folder's own database file.
     */
    public String getDatabasePath() {
        return getPath() != null ? getPath() + BackupDatabase.getDbName() : null;
    }

    /**
     * Opens the record folder's own database; null when it is missing. The caller closes it with
     * closeDatabase.
     */
    public BackupDatabase openDatabase(Context context) {
        String path = getDatabasePath();
        if (context == null || path == null || !new File(path).exists()) {
            return null;
        }
        BackupDatabase db = new BackupDatabase(context, path, BackupDatabase.getVersion());
        if (!db.open()) {
            return null;
        }
        return db;
    }

    public static void closeDatabase(BackupDatabase db) {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Opens the record folder's database and reads its info row (mimetype 9): the backup time,
     * the root flag, the version fields, the counts and the size. Returns the open database (the
     * caller closes it with closeDatabase), or null when there is no database or no info row.
     */
    public BackupDatabase loadBackupInfo(Context context) {
        BackupDatabase db = openDatabase(context);
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("data", null, "mimetype=?", new String[] { String.valueOf(9) });
            if (cursor == null || !cursor.moveToFirst()) {
                closeDatabase(db);
                return null;
            }
            RecordDescribe desc = new RecordDescribe();
            desc.softwareVersion = cursor.getInt(cursor.getColumnIndex("date1"));
            desc.softwareVersionName = cursor.getString(cursor.getColumnIndex("date2"));
            desc.osVersion = cursor.getString(cursor.getColumnIndex("date3"));
            desc.dbVersion = cursor.getInt(cursor.getColumnIndex("data4"));
            desc.backupTime = cursor.getLong(cursor.getColumnIndex("date5"));
            desc.isRoot = cursor.getInt(cursor.getColumnIndex("date6")) == 1;
            desc.appCount = cursor.getInt(cursor.getColumnIndex("date7"));
            desc.dataEntryCount = cursor.getInt(cursor.getColumnIndex("date8"));
            desc.totalSize = cursor.getLong(cursor.getColumnIndex("date9"));
            this.describe = desc;
            this.date = new Date(desc.backupTime);
            return db;
        } catch (Exception e) {
            e.printStackTrace();
            closeDatabase(db);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the app rows of the record folder's database into the app groups (type 1 system,
     * others user). Does nothing once loaded.
     */
    public synchronized boolean load(Context context) {
        if (loaded) {
            return true;
        }
        BackupDatabase db = openDatabase(context);
        if (db == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("app_table", null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AppInfo appInfo = new AppInfo(cursor);
                    String apk = cursor.getString(cursor.getColumnIndex("app_apk_file"));
                    String data = cursor.getString(cursor.getColumnIndex("app_data_file"));
                    AppRecord item = new AppRecord(appInfo, getPath(), apk, data);
                    item.mEntryId = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.mRecordType = recordType;
                    int appType = cursor.getInt(cursor.getColumnIndex("app_type"));
                    item.mMimeType = appType == 1 ? 16 : 8;
                    addItem(appType == 1 ? "group_system_app" : "group_user_app", item);
                } while (cursor.moveToNext());
            }
            loaded = true;
            hasDetails = getItemCount() > 1;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db);
        }
    }

    /**
     * Frees what the items hold; the record itself stays usable.
     */
    public synchronized void release() {
        for (BackupItem item : getAllItems()) {
            if (item instanceof RestorableItem) {
                ((RestorableItem) item).release();
            }
        }
    }

    /**
     * Deletes the record's files. A record of the recent store shares its folder with other
     * records, so only a record folder of its own is removed.
     */
    public synchronized boolean delete() {
        release();
        clearGroups();
        if (folderPath == null) {
            return false;
        }
        if (recordId > 0) {
            // A record of the recent store: its index rows and files go, the shared folder stays.
            RecentBackupStore store = new RecentBackupStore(context, folderPath);
            store.deleteRecord(recordId, store.basePath);
            store.close();
            return true;
        }
        FileUtils.deleteFile(folderPath);
        return !new File(folderPath).exists();
    }
}
