package com.evrotia.go.backup.pro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.image.MediaItemInfo;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The record database of one backup run. It is written in the app's databases folder while the
 * run goes and copied into the backup folder at the end, where restores, merges and the cloud
 * screens read it. Table data holds one row per kind of content (mimetype, date1..date15; the
 * mimetype 9 row describes the run) and table app_table one row per app.
 */
public class BackupDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "backup_config.db";
    private static final int DB_VERSION = 2;

    private SQLiteDatabase db;

    /**
     * name is a file name in the app's databases folder or a full path.
     */
    public BackupDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static String getDbName() {
        return DB_NAME;
    }

    public static int getVersion() {
        return DB_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS app_table (_id INTEGER PRIMARY KEY,app_name TEXT,app_package TEXT,app_path TEXT,app_data_path TEXT,app_icon BLOB,app_version_code INTEGER,app_version_name TEXT,app_code_size LONG,app_cache_size LONG,app_data_size LONG,app_type INTEGER,app_apk_file TEXT,app_data_file TEXT,apk_md5 TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS data (_id INTEGER PRIMARY KEY,mimetype INTEGER,date1 TEXT,date2 TEXT,date3 TEXT,data4 TEXT,date5 TEXT,date6 TEXT,date7 TEXT,date8 TEXT,date9 TEXT,date10 TEXT,date11 TEXT,date12 TEXT,date13 TEXT,date14 TEXT,date15 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onCreate(database);
    }

    /**
     * Opens the database for writing; false when it cannot be opened.
     */
    public synchronized boolean open() {
        if (db != null && db.isOpen()) {
            return true;
        }
        try {
            db = getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                db = getReadableDatabase();
            } catch (Exception e2) {
                e2.printStackTrace();
                db = null;
            }
        }
        return db != null;
    }

    @Override
    public synchronized void close() {
        super.close();
        db = null;
    }

    public synchronized boolean isClosed() {
        return db == null || !db.isOpen();
    }

    private SQLiteDatabase database() {
        if (isClosed()) {
            open();
        }
        return db;
    }

    /**
     * Rows of a table; null on failure. The caller closes the cursor.
     */
    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        SQLiteDatabase database = database();
        if (database == null || table == null) {
            return null;
        }
        try {
            return database.query(table, columns, selection, selectionArgs, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds a row; its _id, or -1 on failure.
     */
    public synchronized long insert(String table, ContentValues values) {
        SQLiteDatabase database = database();
        if (database == null || table == null || values == null) {
            return -1;
        }
        try {
            return database.insert(table, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Adds a row to table data (the run's info row among others).
     */
    public boolean insertInfo(ContentValues values) {
        return insert("data", values) > 0;
    }

    /**
     * Empties both tables.
     */
    public synchronized void clearAll() {
        SQLiteDatabase database = database();
        if (database == null) {
            return;
        }
        try {
            database.delete("data", null, null);
            database.delete("app_table", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One summary per data row except the info row, in row order. Image rows (mimetype 15) make
     * one summary counting them all.
     */
    public List<BackupGroup> getDataGroups() {
        List<BackupGroup> groups = new ArrayList<BackupGroup>();
        Cursor cursor = query("data", null, "mimetype<>?", new String[] { String.valueOf(9) });
        if (cursor == null) {
            return groups;
        }
        try {
            BackupGroup images = null;
            while (cursor.moveToNext()) {
                int mimeType = cursor.getInt(cursor.getColumnIndex("mimetype"));
                if (mimeType == 15) {
                    if (images == null) {
                        images = new BackupGroup();
                        images.mimeType = 15;
                        images.type = RecordType.TYPE_USER_IMAGE;
                        groups.add(images);
                    }
                    images.count++;
                    images.size += parseLong(cursor.getString(cursor.getColumnIndex("date2")));
                    continue;
                }
                RecordItem group;
                if (mimeType == 1) {
                    // The launcher row also names the launcher it was taken from; restores read it.
                    LauncherRecordItem launcher = new LauncherRecordItem();
                    launcher.extraInfo = new NewLauncherDataExtraInfo(cursor);
                    group = launcher;
                } else {
                    group = new RecordItem();
                }
                group.id = cursor.getInt(cursor.getColumnIndex("_id"));
                group.name = cursor.getString(cursor.getColumnIndex("date1"));
                group.mimeType = mimeType;
                group.type = RecordType.fromMimeType(mimeType);
                group.count = (int) parseLong(cursor.getString(cursor.getColumnIndex("date2")));
                long time = parseLong(cursor.getString(cursor.getColumnIndex("date14")));
                group.backupDate = time > 0 ? new Date(time) : null;
                List<String> files = new ArrayList<String>();
                String[] fileColumns = { "date1", "date3", "data4", "date5", "date6" };
                for (String column : fileColumns) {
                    String value = cursor.getString(cursor.getColumnIndex(column));
                    if (value != null && value.length() > 0) {
                        files.add(value);
                    }
                }
                group.filePaths = files.toArray(new String[files.size()]);
                groups.add(group);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /**
     * One AppItem per app row.
     */
    public List<BackupGroup> getAppGroups() {
        List<BackupGroup> groups = new ArrayList<BackupGroup>();
        Cursor cursor = query("app_table", null, null, null);
        if (cursor == null) {
            return groups;
        }
        try {
            while (cursor.moveToNext()) {
                AppItem item = new AppItem();
                item.appInfo = new AppInfo(cursor);
                item.id = cursor.getInt(cursor.getColumnIndex("_id"));
                item.name = item.appInfo.appName;
                item.apkFileName = cursor.getString(cursor.getColumnIndex("app_apk_file"));
                item.dataFileName = cursor.getString(cursor.getColumnIndex("app_data_file"));
                int appType = cursor.getInt(cursor.getColumnIndex("app_type"));
                item.type = appType == 1 ? RecordType.TYPE_SYSTEM_APP : RecordType.TYPE_USER_APP;
                item.mimeType = appType == 1 ? 16 : 8;
                item.count = 1;
                item.size = item.appInfo.codeSize + item.appInfo.dataSize;
                List<String> files = new ArrayList<String>();
                if (item.apkFileName != null) {
                    files.add(item.apkFileName);
                }
                if (item.dataFileName != null) {
                    files.add(item.dataFileName);
                }
                item.filePaths = files.toArray(new String[files.size()]);
                groups.add(item);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /**
     * The backed-up app of a package, or null.
     */
    public BackupGroup findAppGroup(String packageName) {
        for (BackupGroup group : getAppGroups()) {
            if (group instanceof AppItem && packageName != null
                    && packageName.equals(((AppItem) group).appInfo.packageName)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The data summary of a kind, or null.
     */
    public BackupGroup findGroupByType(RecordType type) {
        for (BackupGroup group : getDataGroups()) {
            if (group.type == type) {
                return group;
            }
        }
        return null;
    }

    /**
     * The data row of a kind, as a restore task names it; null if the kind was not backed up.
     */
    public RecordItem findRecord(RecordType type) {
        BackupGroup group = findGroupByType(type);
        return group instanceof RecordItem ? (RecordItem) group : null;
    }

    /**
     * One backed-up picture (an item of the record's image group) as a restore task names it: its
     * row of this database (found by name and size), its info and its file under the record
     * folder; null when no row matches.
     */
    public ImageRecordItem createImageRecord(BackupItem item) {
        if (item == null || item.getType() != RecordType.TYPE_USER_IMAGE) {
            return null;
        }
        Cursor cursor = query("data", null, "mimetype=? AND date1=? AND date2=?", new String[] {
                String.valueOf(15), item.getDescription(), String.valueOf(item.getSpaceUsage()) });
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            MediaItemInfo info = new MediaItemInfo();
            info.id = cursor.getInt(cursor.getColumnIndex("_id"));
            info.displayName = cursor.getString(cursor.getColumnIndex("date1"));
            info.size = parseLong(cursor.getString(cursor.getColumnIndex("date2")));
            info.folder = cursor.getString(cursor.getColumnIndex("date5"));
            info.drm = cursor.getString(cursor.getColumnIndex("date6"));
            info.path = cursor.getString(cursor.getColumnIndex("date7"));
            ImageRecordItem record = new ImageRecordItem();
            record.id = info.id;
            record.name = info.displayName;
            record.type = RecordType.TYPE_USER_IMAGE;
            record.mimeType = 15;
            record.count = 1;
            record.size = info.size;
            record.imageInfo = info;
            // pictures lie in the record folder as image/<folder>/<name> (ImageEntry.backupFileOf)
            String folder = info.folder != null ? info.folder : "";
            record.filePaths = new String[] { "image" + File.separator + folder + File.separator + info.displayName };
            return record;
        } finally {
            cursor.close();
        }
    }

    /**
     * The data summaries followed by the apps.
     */
    public List<BackupGroup> getGroups() {
        List<BackupGroup> groups = getDataGroups();
        groups.addAll(getAppGroups());
        return groups;
    }

    /**
     * The stored icon of an app; null if there is none.
     */
    public byte[] getIconData(String packageName) {
        if (packageName == null) {
            return null;
        }
        Cursor cursor = query("app_table", new String[] { "app_icon" }, "app_package=?", new String[] { packageName });
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
