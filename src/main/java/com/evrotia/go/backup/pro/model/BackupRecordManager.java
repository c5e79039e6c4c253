/*
 * Keeps the app's in-memory catalogue of backup records found on each storage path, and copies
 * each record's own database into the shared recent-backup store. initialize loads the plain,
 * smart-merged and scheduled record folders, imports any folder not yet listed in the on-disk name
 * list through syncRecordNames and saveRecordToDb, and then reads the recent records back from
 * that store. A map of installed packages, guarded by the lock array, feeds the app labels, the
 * installed checks and the auto backup of new installs. Collection and merge tasks run on a
 * three-thread pool, and a new task cancels the one it replaces.
 */
package com.evrotia.go.backup.pro.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupCategory;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackupRecordManager {
    /**
     * Package names that isKnownPackage accepts; a name must match one entry exactly, with case
     * counted.
     */
    private static final String[] KNOWN_PACKAGES = new String[]{"com.evrotia.go.backup.ex", "com.evrotia.go.backup.pro", "com.evrotia.go.backup"};
    /**
     * Singleton created on first use by getInstance; the constructor is private, so every caller
     * shares these lists and maps.
     */
    private static BackupRecordManager sInstance = null;
    /**
     * Records read from the AllBackup folders, kept sorted by recordComparator; null until
     * initialize runs and again after clearAllRecords.
     */
    private List<BackupRecord> backupRecords = null;
    /**
     * Records from folders that loadSmartMergedRecords renamed; addRecord also puts here any
     * record whose path still holds the folder's base name.
     */
    private List<BackupRecord> smartMergedRecords = null;
    /**
     * Records from renamed scheduled folders, filled by loadScheduledRecords and
     * addScheduledRecord.
     */
    private List<BackupRecord> scheduledRecords = null;
    /**
     * Task built by the last startCollect, startTypedTask or startRestoreTask; cancelCurrentTask
     * cancels it and sets it to null.
     */
    private NewBackup currentTask = null;
    /**
     * Records loaded from the recent-backup store; the getters, lookups and counts search this
     * list first.
     */
    private List<BackupRecord> recentRecords = new ArrayList();
    /**
     * Last record built by createSummaryRecord; getSummaryRecord returns it without rebuilding it.
     */
    private RestorableRecord summaryRecord = null;
    /**
     * Zero-length array used only as a monitor: installedPackages is read and written inside
     * synchronized blocks on it.
     */
    public final byte[] lock = new byte[0];
    /**
     * Installed packages keyed by package name; filled by loadInstalledPackages and kept current
     * by onPackageAdded and onPackageRemoved.
     */
    Map<String, PackageInfo> installedPackages = new HashMap();
    /**
     * Label cache filled by getAppLabel; it is guarded by this object's monitor, not by lock.
     */
    private Map<String, String> appLabels = new HashMap();
    /**
     * Task built by startMergeTask, kept apart from currentTask so that a merge and a collection
     * can be cancelled on their own.
     */
    private NewBackup pendingTask = null;
    /**
     * Set once initialize finishes; resetInitialized clears it so that the next initialize or
     * resume reads everything again.
     */
    private boolean initialized = false;
    /**
     * False once initialize finds any storage path that cannot be written; it keeps its old value
     * when no paths are returned.
     */
    private boolean storageSupported = true;
    /**
     * Packages installed while the auto backup setting is on, gathered by onPackageAdded;
     * clearNewInstallPackages sets it to null, and the next install makes a new list.
     */
    List<PackageInfo> newInstallPackages = new ArrayList();
    /**
     * Application context kept for resume and the preference lookup; only the first non-null
     * context seen is stored.
     */
    Context appContext = null;
    /**
     * Set when onPackageAdded starts the auto backup service, so that later installs in the same
     * burst do not start it again; resetAutoBackupStarted clears it.
     */
    boolean autoBackupStarted = false;
    /**
     * Receives message 1, which onPackageAdded posts with a delay after each new install.
     */
    private Handler handler = new BackupHandler(this);
    /**
     * Orders the record lists each time they are sorted; used by the loaders, addRecord and
     * addRecentRecord.
     */
    private Comparator<BackupRecord> recordComparator = new BackupDateComparator(this);
    /**
     * Three worker threads, so a load, a merge and a package refresh can run at the same time on a
     * shared manager.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Copies every non-header row of a record's data table into the recent store under a new info
     * row, and returns that info row's id, or 0 when there are no rows or the store or database is
     * missing. Each copied row is tagged with the backup time and record id, and gets the summed
     * on-disk size of the files it names under folderPath. Rows are gathered in a list and written
     * in a single insertDataRows call.
     */
    private static int insertDataRows(Context context, BackupDatabase backupDb, RecentBackupStore recentBackupStore, long backupDate, boolean isRoot, int recordType, String folderName, String folderPath) {
        int recordId = 0;
        if (!(backupDb == null || recentBackupStore == null)) {
            // The cursor's column indexes follow this array: 0 is mimetype, 1 to 3 are date1 to
            // date3, 4 is data4, and 5 to 14 are date5 to date14. The branches below read the
            // cursor by these positions.
            String[] columnNames = new String[]{"mimetype", "date1", "date2", "date3", "data4", "date5", "date6", "date7", "date8", "date9", "date10", "date11", "date12", "date13", "date14"};
            Cursor mCursor = null;
            // Mimetype 9 holds the header row that saveRecordToDb reads for the backup time and
            // root flag, so it is left out here.
            String selection = "mimetype<>9";
            try {
                mCursor = backupDb.query("data", columnNames, selection, null);
                if (mCursor != null && mCursor.moveToFirst()) {
                    // The info row is marked as a batch backup when the query returns more than
                    // one data row, counting rows the loop later skips.
                    recordId = insertSoftwareInfo(context, recentBackupStore, backupDate, isRoot, mCursor.getCount() > 1, recordType, folderName);
                    // If the info row could not be inserted the method returns 0, and
                    // saveRecordToDb then tries again to create one from the app table.
                    if (recordId > 0) {
                        long softwareId = recordId;
                        if (!(mCursor == null || recentBackupStore == null)) {
                            List<ContentValues> list = new ArrayList();
                            do {
                                int mimeType = mCursor.getInt(0);
                                ContentValues values = new ContentValues();
                                // These three columns are set for every row, whatever its
                                // mimetype, and tie the row to the backup time and the new info
                                // row.
                                values.put("date14", Long.valueOf(backupDate));
                                values.put("is_cover", Integer.valueOf(0));
                                values.put("record_id", Long.valueOf(softwareId));
                                long backupSize = 0;
                                String fileItem;
                                String filePath;
                                // For most mimetypes date1 names one file under the record folder;
                                // its length becomes backup_size, and a missing file counts as 0
                                // bytes.
                                if (mimeType == 2) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        backupSize = file.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(2));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 3) {
                                    // Only mimetype-3 rows with an empty date1 are copied. In a
                                    // do-while, continue jumps to moveToNext, so a row with a
                                    // value there is dropped and not added to the list.
                                    if (!TextUtils.isEmpty(mCursor.getString(1))) {
                                        continue;
                                    }
                                    filePath = FileUtils.appendSeparator(folderPath) + "MMS_Backup";
                                    File file2 = new File(filePath);
                                    if (file2.exists()) {
                                        backupSize = file2.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(3));
                                    values.put("date1", "MMS_Backup");
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 10) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file3 = new File(filePath);
                                    if (file3.exists()) {
                                        backupSize = file3.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(10));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 14) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file4 = new File(filePath);
                                    if (file4.exists()) {
                                        backupSize = file4.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(14));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 4) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file5 = new File(filePath);
                                    if (file5.exists()) {
                                        backupSize = file5.length();
                                    }
                                    // Mimetype 4 names a second file in date3; both lengths are
                                    // added, so files of 100 and 40 bytes give a backup_size of
                                    // 140.
                                    filePath = mCursor.getString(3);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file6 = new File(filePath);
                                    if (file6.exists()) {
                                        backupSize += file6.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(4));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("date3", mCursor.getString(3));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 5) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file7 = new File(filePath);
                                    if (file7.exists()) {
                                        backupSize = file7.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(5));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 13) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file8 = new File(filePath);
                                    if (file8.exists()) {
                                        backupSize = file8.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(13));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(2)));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 7) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file9 = new File(filePath);
                                    if (file9.exists()) {
                                        backupSize = file9.length();
                                    }
                                    filePath = mCursor.getString(2);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file10 = new File(filePath);
                                    if (file10.exists()) {
                                        backupSize += file10.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(7));
                                    values.put("date1", mCursor.getString(1));
                                    // The source's date2 held a file name for this mimetype, so a
                                    // constant is written in its place.
                                    values.put("date2", Integer.valueOf(1));
                                    values.put("date3", mCursor.getString(2));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 11) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file11 = new File(filePath);
                                    if (file11.exists()) {
                                        backupSize = file11.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(11));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(1));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 6) {
                                    fileItem = mCursor.getString(1);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file12 = new File(filePath);
                                    if (file12.exists()) {
                                        backupSize = file12.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(6));
                                    values.put("date1", mCursor.getString(1));
                                    values.put("date2", Integer.valueOf(1));
                                    values.put("date3", mCursor.getString(2));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 12) {
                                    // For mimetype 12 the file names sit in date2 to date6 and the
                                    // integer in date1, so on copy date1 and date2 swap roles, and
                                    // backup_size is the sum of all five files.
                                    fileItem = mCursor.getString(2);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file13 = new File(filePath);
                                    if (file13.exists()) {
                                        backupSize = file13.length();
                                    }
                                    filePath = mCursor.getString(3);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file14 = new File(filePath);
                                    if (file14.exists()) {
                                        backupSize += file14.length();
                                    }
                                    filePath = mCursor.getString(4);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file15 = new File(filePath);
                                    if (file15.exists()) {
                                        backupSize += file15.length();
                                    }
                                    filePath = mCursor.getString(5);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file16 = new File(filePath);
                                    if (file16.exists()) {
                                        backupSize += file16.length();
                                    }
                                    filePath = mCursor.getString(6);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file17 = new File(filePath);
                                    if (file17.exists()) {
                                        backupSize += file17.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(12));
                                    values.put("date1", mCursor.getString(2));
                                    values.put("date2", Integer.valueOf(mCursor.getInt(1)));
                                    values.put("date3", mCursor.getString(3));
                                    values.put("data4", mCursor.getString(4));
                                    values.put("date5", mCursor.getString(5));
                                    values.put("date6", mCursor.getString(6));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                } else if (mimeType == 1) {
                                    fileItem = mCursor.getString(10);
                                    filePath = FileUtils.appendSeparator(folderPath) + fileItem;
                                    File file18 = new File(filePath);
                                    if (file18.exists()) {
                                        backupSize = file18.length();
                                    }
                                    filePath = mCursor.getString(11);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file19 = new File(filePath);
                                    if (file19.exists()) {
                                        backupSize += file19.length();
                                    }
                                    filePath = mCursor.getString(13);
                                    filePath = FileUtils.appendSeparator(folderPath) + filePath;
                                    File file20 = new File(filePath);
                                    if (file20.exists()) {
                                        backupSize += file20.length();
                                    }
                                    values.put("mimetype", Integer.valueOf(1));
                                    values.put("date1", mCursor.getString(10));
                                    values.put("date2", Integer.valueOf(1));
                                    values.put("date3", mCursor.getString(11));
                                    values.put("data4", mCursor.getString(13));
                                    values.put("date5", mCursor.getString(1));
                                    values.put("date6", mCursor.getString(2));
                                    values.put("date7", mCursor.getString(3));
                                    values.put("date8", mCursor.getString(4));
                                    values.put("date9", mCursor.getString(5));
                                    values.put("date10", mCursor.getString(6));
                                    values.put("date11", mCursor.getString(7));
                                    values.put("date12", mCursor.getString(8));
                                    values.put("date13", mCursor.getString(9));
                                    values.put("backup_size", Long.valueOf(backupSize));
                                }
                                // Rows of any other mimetype reach this point with only the three
                                // common columns set, and they are still stored.
                                list.add(values);
                            } while (mCursor.moveToNext());
                            // One batch insert for the whole record; the info row created above
                            // stays in place even when this list is then written.
                            recentBackupStore.insertDataRows(list);
                        }
                        return recordId;
                    }
                    return 0;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
                return recordId;
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
        return recordId;
    }

    /**
     * Adds one info row to the recent store that describes this app build, the OS release, the
     * backup database version, the root flag, the time, the batch flag, the record type and the
     * folder name. It returns the store's new row id, or 0 when the store or context is null.
     */
    private static int insertSoftwareInfo(Context context, RecentBackupStore recentBackupStore, long backupDate, boolean isRoot, boolean isBatch, int recordType, String folderName) {
        if (recentBackupStore == null || context == null) {
            return 0;
        }
        ContentValues softWareInfoValues = new ContentValues();
        PackageManager pm = context.getPackageManager();
        try {
            // When the app's own package cannot be found, the two version columns are left out and
            // the row is still inserted.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            softWareInfoValues.put("software_version", Integer.valueOf(info.versionCode));
            softWareInfoValues.put("software_version_name", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        softWareInfoValues.put("os_version", Build.VERSION.RELEASE);
        softWareInfoValues.put("db_version", Integer.valueOf(BackupDatabase.getVersion()));
        // Put as a Boolean, while is_batch_backup just below is put as the integer 0 or 1.
        softWareInfoValues.put("is_root", Boolean.valueOf(isRoot));
        softWareInfoValues.put("backup_time", Long.valueOf(backupDate));
        if (isBatch) {
            softWareInfoValues.put("is_batch_backup", Integer.valueOf(1));
        } else {
            softWareInfoValues.put("is_batch_backup", Integer.valueOf(0));
        }
        softWareInfoValues.put("record_type", Integer.valueOf(recordType));
        softWareInfoValues.put("folder_name", folderName);
        return recentBackupStore.insertInfoRow("software_version", softWareInfoValues);
    }

    /**
     * Linear search by id that casts the match to RestorableRecord; it returns null for a null or
     * empty list or when nothing matches.
     */
    private static RestorableRecord findRecordInList(List<BackupRecord> list, long id) {
        if (!FileUtils.isEmpty(list)) {
            for (BackupRecord record : list) {
                if (record.getId() == id) {
                    return (RestorableRecord) record;
                }
            }
        }
        return null;
    }

    /**
     * Records that are not RestorableRecord are skipped; folderPath is compared with equals, so
     * the path must match exactly, separator included.
     */
    private static RestorableRecord findRecordByPathInList(List<BackupRecord> list, String path) {
        if (!FileUtils.isEmpty(list)) {
            for (BackupRecord record : list) {
                if (record instanceof RestorableRecord) {
                    if (((RestorableRecord) record).folderPath.equals(path)) {
                        return (RestorableRecord) record;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first file in the cache directory that the storage-specific filter accepts.
     * listFiles gives no fixed order, so with several matches it is not set which one is returned.
     */
    public static File findCacheDbFile(Context context, CloudStorage cloudStorage) {
        if (context == null || cloudStorage == null) {
            return null;
        }
        File file = context.getCacheDir();
        File[] cacheFiles = file.listFiles(new BackupDbCacheFilter(cloudStorage));
        return (cacheFiles == null || cacheFiles.length <= 0) ? null : cacheFiles[0];
    }

    /**
     * Copies a backup database into the cache under a name made from the storage's access token
     * and the folder name, so parseCacheDbKey can later get the folder name back from it.
     */
    public static File copyToCache(Context context, CloudStorage cloudStorage, File backupDb, String folderName) {
        if (context == null || cloudStorage == null || backupDb == null || !backupDb.exists()) {
            return null;
        }
        // With token abc and folder rec1 the file is named abc_rec1_backup_db_cache.
        File cacheFile = new File(context.getCacheDir(), cloudStorage.getAccessToken() + "_" + folderName + "_backup_db_cache");
        FileUtils.copyFile(backupDb.getAbsolutePath(), cacheFile.getAbsolutePath());
        return cacheFile;
    }

    /**
     * Imports one on-disk record into the recent store. It reads the backup time and root flag
     * from the mimetype-9 row, picks a folder name, copies the data rows through insertDataRows
     * and then the app_table rows. It returns the folder name, or null when the inputs, the
     * database or the header row are missing. The caller adds the returned name to the translate
     * file so the folder is not imported again.
     */
    public static String saveRecordToDb(RestorableRecord record, Context context, RecentBackupStore recentBackupStore, int recordType, boolean autoFormat, TreeSet<String> prefixFilter) {
        if (context == null || record == null || recentBackupStore == null) {
            return null;
        }
        BackupDatabase sdDb = record.openDatabase(context);
        if (sdDb == null) {
            return null;
        }
        long backupTime = 0;
        boolean isRoot = false;
        Cursor cursor = null;
        try {
            // The header row must exist; a record without a mimetype-9 row is not imported at all.
            cursor = sdDb.query("data", null, "mimetype=?", new String[]{String.valueOf(9)});
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return null;
            }
            // The header stores the time in date5 and the root flag in date6, where 1 means root.
            // If the read throws, the time stays 0 and root stays false, and the import goes on.
            backupTime = cursor.getLong(cursor.getColumnIndex("date5"));
            long rootFlag = cursor.getLong(cursor.getColumnIndex("date6"));
            if (rootFlag == 1) {
                isRoot = true;
            } else {
                isRoot = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The outer finally closes the record database once both tables have been copied, on each
        // return from here on.
        try {
            String folderName = null;
            String fileName = record.getPath();
            // The folder name is the last part of the record path: /mnt/sdcard/backups/rec_a gives
            // rec_a. split drops trailing empty parts, so a trailing separator does not give an
            // empty name.
            if (autoFormat) {
                String[] folderNames = fileName.split(File.separator);
                if (folderNames == null || folderNames.length <= 0) {
                    return null;
                }
                folderName = folderNames[folderNames.length - 1];
            } else if (prefixFilter != null && prefixFilter.size() > 0) {
                for (String prefix : prefixFilter) {
                    if (fileName.contains(prefix)) {
                        folderName = fileName.replace(prefix, "");
                        break;
                    }
                }
            }
            // Data rows go first; their info row id is then reused for the app rows, so both
            // tables point to one record.
            int record_id = insertDataRows(context, sdDb, recentBackupStore, backupTime, isRoot, recordType, folderName, record.getPath());
            if (!(sdDb == null || recentBackupStore == null)) {
                String[] columnNames = new String[]{"app_name", "app_package", "app_path", "app_data_path", "app_icon", "app_version_code", "app_version_name", "app_code_size", "app_cache_size", "app_data_size", "app_type", "app_apk_file", "app_data_file", "apk_md5"};
                Cursor appCursor = null;
                try {
                    // Cursor positions follow columnNames: 0 name, 1 package, 2 path, 3 data path,
                    // 5 version code, 6 version name, 7 to 9 sizes, 10 type, 11 apk file, 12 data
                    // file, 13 md5.
                    appCursor = sdDb.query("app_table", columnNames, null, null);
                    if (appCursor != null && appCursor.moveToFirst()) {
                        // A record with no data rows gets its info row here, with the batch flag
                        // taken from the app row count.
                        if (record_id <= 0) {
                            record_id = insertSoftwareInfo(context, recentBackupStore, backupTime, isRoot, appCursor.getCount() > 1, recordType, folderName);
                        }
                        if (record_id > 0) {
                            long record_id_global = record_id;
                            if (!(appCursor == null || recentBackupStore == null)) {
                                List<ContentValues> list = new ArrayList();
                                do {
                                    long codeSize = appCursor.getLong(7);
                                    long cacheSize = appCursor.getLong(8);
                                    long dataSize = appCursor.getLong(9);
                                    String appApkFile = appCursor.getString(11);
                                    String appDataFile = appCursor.getString(12);
                                    ContentValues values = new ContentValues();
                                    values.put("app_name", appCursor.getString(0));
                                    values.put("app_data_path", appCursor.getString(3));
                                    values.put("app_package", appCursor.getString(1));
                                    values.put("app_path", appCursor.getString(2));
                                    values.put("app_version_code", Integer.valueOf(appCursor.getInt(5)));
                                    values.put("app_version_name", appCursor.getString(6));
                                    values.put("app_code_size", Long.valueOf(codeSize));
                                    values.put("app_cache_size", Long.valueOf(cacheSize));
                                    values.put("app_data_size", Long.valueOf(dataSize));
                                    values.put("app_type", Integer.valueOf(appCursor.getInt(10)));
                                    values.put("app_data_file", appDataFile);
                                    values.put("app_apk_file", appApkFile);
                                    values.put("apk_md5", appCursor.getString(13));
                                    // The backup type comes from which files the app row names:
                                    // apk and data gives 3, data only gives 2, apk only gives 1,
                                    // and neither gives 0.
                                    values.put("app_backup_type", Integer.valueOf((TextUtils.isEmpty(appDataFile) || TextUtils.isEmpty(appApkFile)) ? !TextUtils.isEmpty(appDataFile) ? 2 : !TextUtils.isEmpty(appApkFile) ? 1 : 0 : 3));
                                    values.put("is_cover", Integer.valueOf(0));
                                    values.put("record_id", Long.valueOf(record_id_global));
                                    // The size is code plus cache plus data as stored in the
                                    // source row; for 5000, 200 and 800 bytes it is 6000, and no
                                    // file lengths are read.
                                    values.put("backup_size", Long.valueOf(((codeSize + cacheSize) + dataSize)));
                                    values.put("backup_time", Long.valueOf(backupTime));
                                    list.add(values);
                                } while (appCursor.moveToNext());
                                recentBackupStore.insertAppRows(list);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (appCursor != null) {
                        appCursor.close();
                    }
                }
            }
            // May be null when neither naming rule set a name, even though the rows were stored;
            // syncRecordNames then does not list the folder.
            return folderName;
        } finally {
            if (sdDb != null) {
                sdDb.close();
            }
        }
    }

    /**
     * Static entry point to the private getAppLabel, so code holding only a manager reference can
     * ask for a label.
     */
    static String loadAppLabel(BackupRecordManager manager, Context context, String packageName) {
        return manager.getAppLabel(context, packageName);
    }

    /**
     * Rebuilds installedPackages from the platform list inside the lock, so isInstalled and
     * createAppEntry never see a half-filled map. Null entries are skipped, and a later duplicate
     * package name overwrites an earlier one.
     */
    static void loadInstalledPackages(BackupRecordManager manager, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        synchronized (manager.lock) {
            manager.installedPackages.clear();
            List<PackageInfo> packages = FileUtils.getInstalledPackages(context);
            if (packages != null && packages.size() > 0) {
                for (PackageInfo info : packages) {
                    if (info != null) {
                        manager.installedPackages.put(info.packageName, info);
                    }
                }
            }
        }
    }

    /**
     * Clears the started flag and returns the value it set, so that onPackageAdded may start the
     * service again.
     */
    static boolean resetAutoBackupStarted(BackupRecordManager manager) {
        manager.autoBackupStarted = false;
        return false;
    }

    /**
     * Drops the collected installs by setting the field to null; onPackageAdded makes a new list
     * on the next install.
     */
    static List<PackageInfo> clearNewInstallPackages(BackupRecordManager manager) {
        manager.newInstallPackages = null;
        return null;
    }

    /**
     * Turns each direct subfolder of rootDir, except those the filter excludes, into a
     * RestorableRecord. It returns null when there are no subfolders, and leaves out records whose
     * folder does not form a valid record.
     */
    private List<BackupRecord> loadRecordsFromDir(Context context, File rootDir) {
        List<BackupRecord> list = null;
        if (!(context == null || rootDir == null || !rootDir.exists() || !rootDir.isDirectory())) {
            String[] subPaths = null;
            if (rootDir != null && rootDir.exists() && rootDir.isDirectory()) {
                // ExcludeSpecialDirFilter decides which folders are skipped; plain files that pass
                // it are dropped by the isDirectory test below.
                File[] subfiles = rootDir.listFiles(new ExcludeSpecialDirFilter(this));
                if (subfiles != null) {
                    ArrayList<String> pathSet = new ArrayList();
                    for (File subdir : subfiles) {
                        if (subdir.isDirectory()) {
                            pathSet.add(subdir.getAbsolutePath());
                        }
                    }
                    subPaths = pathSet.toArray(new String[pathSet.size()]);
                }
            }
            if (subPaths != null && subPaths.length > 0) {
                list = new ArrayList();
                for (String subPath : subPaths) {
                    // The record is built from the folder path alone and reports itself invalid
                    // when the folder does not hold a usable backup.
                    RestorableRecord record = new RestorableRecord(context, subPath);
                    if (!record.isInvalid()) {
                        list.add(record);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Gathers the non-null folder names stored in the recent store under each path's NewBackup
     * folder. It returns null for a null context or empty paths, and an empty list when no store
     * folder exists.
     */
    public static List<String> readFolderNames(Context context, String[] paths) {
        List<String> folderNames = null;
        if (!(context == null || paths == null || paths.length <= 0)) {
            folderNames = new ArrayList();
            for (String path : paths) {
                File mainDir = getNewBackupDir(path);
                if (mainDir != null && mainDir.exists()) {
                    RecentBackupStore recentBackupStore = null;
                    Cursor cursor = null;
                    try {
                        // Each store is opened for one query and closed in the finally, even when
                        // the query throws.
                        recentBackupStore = new RecentBackupStore(context, mainDir.getAbsolutePath());
                        cursor = recentBackupStore.queryInfoRows(new String[]{"folder_name"}, "folder_name IS NOT NULL");
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                folderNames.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (recentBackupStore != null) {
                            recentBackupStore.close();
                        }
                    }
                }
            }
        }
        return folderNames;
    }

    /**
     * Writes one byte, 1 for true and 0 for false, to the flag file in the data-app folder on
     * external storage, creating the folder and the file first. It does nothing unless that
     * storage is mounted.
     */
    private static void writeVersionFlag(boolean isPro) {
        String state = Environment.getExternalStorageState();
        if (state.equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
            String filePath = path + "/version32";
            FileUtils.ensureDirectory(path);
            File flag = new File(filePath);
            try {
                flag.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outStream = null;
            try {
                // The stream is opened with append false, so the file always holds exactly the one
                // byte from the latest call.
                outStream = new FileOutputStream(filePath, false);
                if (isPro) {
                    outStream.write((byte) 1);
                } else {
                    outStream.write((byte) 0);
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw throwable;
            }
        }
    }

    /**
     * Reports true only when external storage is mounted, the flag file exists and its first byte
     * is 1.
     */
    private static boolean isVersionFlagSet() {
        boolean result = true;
        String state = Environment.getExternalStorageState();
        if (!state.equals("mounted")) {
            return false;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
        File flag = new File(path + "/version32");
        if (!flag.exists()) {
            return false;
        }
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(flag);
            // read returns -1 for an empty file; cast to byte that is not 1, so an empty flag file
            // reads as false.
            if (((byte) inStream.read()) == (byte) 1) {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } else {
                result = false;
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return false;
        } catch (Throwable throwable) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw throwable;
        }
    }

    /**
     * Appends each string as its own line to the translate file in the data-app folder, creating
     * the folder and file if needed. It does nothing for an empty list or unmounted storage.
     */
    public static boolean writeTranslateFile(List<String> list) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        String ext = Environment.getExternalStorageState();
        if (ext.equals("mounted")) {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
            String path = folder + File.separator + "traslateFile";
            File translateFile = new File(path);
            if (!translateFile.exists()) {
                File dir = new File(folder);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    translateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BufferedWriter bufferedWriter = null;
            try {
                // The writer opens in append mode, so each sync adds its names after the ones
                // already listed.
                bufferedWriter = new BufferedWriter(new FileWriter(translateFile, true));
                for (String string : list) {
                    bufferedWriter.write(string);
                    bufferedWriter.newLine();
                }
                bufferedWriter.flush();
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                throw throwable;
            }
        }
        return false;
    }

    /**
     * Reads the translate file one line per name and returns the names. It returns null when
     * storage is unmounted, the file is missing or empty, or reading fails.
     */
    private static List<String> readTranslateFile() {
        List<String> folderNames = null;
        String ext = Environment.getExternalStorageState();
        if (ext.equals("mounted")) {
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
            String path = folder + File.separator + "traslateFile";
            if (new File(path).exists()) {
                BufferedReader bufferedReader = null;
                try {
                    bufferedReader = new BufferedReader(new FileReader(path));
                    folderNames = new ArrayList();
                    while (true) {
                        String fileName = bufferedReader.readLine();
                        if (fileName == null) {
                            break;
                        }
                        folderNames.add(fileName);
                    }
                    // An empty file is reported as null, just as a missing one is, so callers only
                    // need a null check.
                    if (folderNames.size() <= 0) {
                        folderNames = null;
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    folderNames = null;
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                } catch (Throwable throwable) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    throw throwable;
                }
            }
        }
        return folderNames;
    }

    /**
     * Appends the backup root folder to dir unless the path already holds that name, then adds
     * AllBackup. The root test is a substring match anywhere in dir, so a name that only contains
     * the root name is also left unchanged.
     */
    public static File getAllBackupDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        String backupPath = dir;
        if (!dir.contains("GOBackup")) {
            backupPath = FileUtils.appendSeparator(dir) + "GOBackup";
        }
        return new File(FileUtils.appendSeparator(backupPath) + "AllBackup");
    }

    /**
     * Same root rule as getAllBackupDir, with one more NewBackup level below AllBackup, which is
     * where the recent store lives.
     */
    public static File getNewBackupDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        String backupPath = dir;
        if (!dir.contains("GOBackup")) {
            backupPath = FileUtils.appendSeparator(dir) + "GOBackup";
        }
        return new File(FileUtils.appendSeparator(backupPath) + "AllBackup" + File.separator + "NewBackup");
    }

    /**
     * Returns dir itself when it already holds the root folder name, otherwise that name inside
     * dir; null for null or empty input.
     */
    public static File getBackupDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        if (dir.contains("GOBackup")) {
            return new File(dir);
        }
        return new File(dir, "GOBackup");
    }

    /**
     * Gets the folder name back from the cached database's file name by cutting off the
     * token-and-underscore prefix and the cache suffix. It returns null when nothing is cached or
     * the suffix is not found after position 0.
     */
    public static String parseCacheDbKey(Context context, CloudStorage cloudStorage) {
        if (context == null || cloudStorage == null) {
            return null;
        }
        File cacheDb = findCacheDbFile(context, cloudStorage);
        if (cacheDb == null) {
            return null;
        }
        String cacheDbKey = null;
        String fileName = cacheDb.getName();
        // For abc_rec1_backup_db_cache with token abc, pos is 4 and pos2 is 8, so the key is rec1.
        int pos = (cloudStorage.getAccessToken() + "_").length();
        int pos2 = fileName.indexOf("_backup_db_cache");
        if (pos2 > 0) {
            cacheDbKey = fileName.substring(pos, pos2);
        }
        return cacheDbKey;
    }

    /**
     * Path in the app cache with the name BackupDbWriter uses; no file is created here.
     */
    public static File getTempDbFile(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getCacheDir(), BackupDbWriter.getDbName());
    }

    /**
     * Long.MAX_VALUE, 9223372036854775807.
     */
    public static long getMaxTimestamp() {
        return 0x7fffffffffffffffL;
    }

    /**
     * Looks up the package in installedPackages under the lock, loads its label outside the lock,
     * and caches the normalized label under this object's monitor. It returns null for an empty
     * name, an unknown package or a missing label; nothing is cached then, so the next call looks
     * it up again.
     */
    private String getAppLabel(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        String label = null;
        PackageInfo pkgInfo = null;
        synchronized (this.lock) {
            pkgInfo = this.installedPackages.get(packageName);
        }
        if (pkgInfo != null) {
            if (pkgInfo.applicationInfo != null) {
                PackageManager pm = context.getPackageManager();
                CharSequence appLabel = pkgInfo.applicationInfo.loadLabel(pm);
                if (appLabel != null) {
                    label = FileUtils.normalizeLabel(appLabel.toString());
                }
                if (label != null) {
                    // Guarded by this, not lock; initialize is synchronized on this too, so writes
                    // here wait while initialize runs.
                    synchronized (this) {
                        this.appLabels.put(packageName, label);
                    }
                }
            }
        }
        return label;
    }

    /**
     * Imports every loaded record whose folder still exists and is not yet listed in the translate
     * file into the store under the default root's NewBackup folder. It then appends the newly
     * imported names to the file, so later calls skip them.
     */
    private void syncRecordNames(Context context, String[] paths) {
        if (context != null) {
            // Built from the storage paths but used only when autoFormat is false; every call
            // below passes true, so the names come from the last path part.
            TreeSet<String> prefixFilter = new TreeSet(new ReverseStringComparator(this));
            for (String path : paths) {
                prefixFilter.add(path);
            }
            RecentBackupStore recentBackupStore = null;
            try {
                // Null when there is no file yet, in which case only the names imported in this
                // same run are skipped.
                List<String> translateNames = readTranslateFile();
                List<String> recordNames = new ArrayList();
                // Reads the field once into a local variable; the other two lists are read
                // straight from their fields.
                List<BackupRecord> backupRecords = this.backupRecords;
                String rootDir = FileUtils.getRootPath(context);
                recentBackupStore = new RecentBackupStore(context, getNewBackupDir(rootDir).getAbsolutePath());
                if (backupRecords != null && backupRecords.size() > 0) {
                    for (BackupRecord backupRecord : backupRecords) {
                        RestorableRecord record = (RestorableRecord) backupRecord;
                        File dir = new File(record.getPath());
                        if (dir.exists()) {
                            String name = dir.getName();
                            // Skips folders imported in an earlier run or earlier in this one, so
                            // two records with the same folder name on different paths are
                            // imported once.
                            if (translateNames != null && translateNames.contains(name) || recordNames.contains(dir.getName())) {
                                continue;
                            }
                            // Plain records are saved with record type 0, scheduled ones with 2
                            // and smart-merged ones with 1.
                            String folderName = saveRecordToDb(record, context, recentBackupStore, 0, true, prefixFilter);
                            if (folderName != null) {
                                recordNames.add(folderName);
                            }
                        }
                    }
                }
                if (this.scheduledRecords != null && this.scheduledRecords.size() > 0) {
                    for (BackupRecord backupRecord : this.scheduledRecords) {
                        RestorableRecord record = (RestorableRecord) backupRecord;
                        File recordFile = new File(record.getPath());
                        if (recordFile.exists()) {
                            String name = recordFile.getName();
                            if (translateNames != null && translateNames.contains(name) || recordNames.contains(name)) {
                                continue;
                            }
                            String folderName = saveRecordToDb(record, context, recentBackupStore, 2, true, prefixFilter);
                            if (folderName != null) {
                                recordNames.add(folderName);
                            }
                        }
                    }
                }
                if (this.smartMergedRecords != null && this.smartMergedRecords.size() > 0) {
                    for (BackupRecord backupRecord : this.smartMergedRecords) {
                        RestorableRecord record = (RestorableRecord) backupRecord;
                        File smartFile = new File(record.getPath());
                        if (smartFile.exists()) {
                            String name = smartFile.getName();
                            if (translateNames != null && translateNames.contains(name) || recordNames.contains(name)) {
                                continue;
                            }
                            String folderName = saveRecordToDb(record, context, recentBackupStore, 1, true, prefixFilter);
                            if (folderName != null) {
                                recordNames.add(folderName);
                            }
                        }
                    }
                }
                // The names are written only after all three lists are done; an exception before
                // this point loses them, so those folders are imported again on the next run.
                if (recordNames.size() > 0) {
                    writeTranslateFile(recordNames);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (recentBackupStore != null) {
                    recentBackupStore.close();
                }
            }
        }
    }

    /**
     * Refills recentRecords from the store under each path's NewBackup folder, syncs the version
     * flag with the purchase state, and sorts the list. It must run after syncRecordNames, or
     * records imported in this run would be missing.
     */
    private void loadRecentRecords(Context context, String[] paths) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        if (this.recentRecords == null) {
            this.recentRecords = new ArrayList();
        }
        this.recentRecords.clear();
        for (String path : paths) {
            File recentDir = getNewBackupDir(path);
            if (recentDir != null && recentDir.exists()) {
                RecentBackupStore store = null;
                try {
                    store = new RecentBackupStore(context, recentDir.getAbsolutePath());
                    // The full path list goes to the store as well, along with the folder being
                    // read.
                    List<BackupRecord> records = store.loadRestorableRecords(context, recentDir.getAbsolutePath(), paths);
                    if (records != null && records.size() > 0) {
                        this.recentRecords.addAll(records);
                    }
                } finally {
                    if (store != null) {
                        store.close();
                    }
                }
            }
        }
        // Keep the version flag file on external storage and the stored purchase state in sync
        String isProPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
        if (!new File(isProPath + "/version32").exists()) {
            if (PurchaseHelper.isFeatureEnabled()) {
                writeVersionFlag(true);
            } else {
                writeVersionFlag(false);
            }
        } else if (isVersionFlagSet()) {
            PurchaseHelper.setFeatureEnabled(true);
        } else {
            PurchaseHelper.setFeatureEnabled(false);
        }
        // Sorting is skipped for zero or one record, where the order cannot change.
        if (this.recentRecords != null && this.recentRecords.size() > 1) {
            Collections.sort(this.recentRecords, this.recordComparator);
        }
    }

    /**
     * Clears and refills backupRecords from every path's AllBackup folder, then sorts the merged
     * list, so records from different storage paths are ordered together.
     */
    private void loadBackupRecords(Context context, String[] paths) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        if (this.backupRecords == null) {
            this.backupRecords = new ArrayList();
        }
        this.backupRecords.clear();
        for (String path : paths) {
            File backupDir = getAllBackupDir(path);
            if (backupDir != null && backupDir.exists()) {
                List<BackupRecord> records = loadRecordsFromDir(context, backupDir);
                if (records != null && records.size() > 0) {
                    this.backupRecords.addAll(records);
                }
            }
        }
        // Called even when the list is empty; it is never null here, because it is created above.
        Collections.sort(this.backupRecords, this.recordComparator);
    }

    /**
     * Looks for one smart-merged folder per path. It moves that folder to a name with a random
     * suffix and wraps it as a record, so a new merge written later under the base name does not
     * collide with it.
     */
    private void loadSmartMergedRecords(Context context, String[] paths) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        if (this.smartMergedRecords == null) {
            this.smartMergedRecords = new ArrayList();
        }
        this.smartMergedRecords.clear();
        for (String path : paths) {
            // Built from the AllBackup folder; getAllBackupDir returns null for an empty path, and
            // the calls on it then fail.
            String rootPath = getAllBackupDir(path).getAbsolutePath();
            File mergedDir = new File(getAllBackupDir(path), "smart_merged_backup");
            if (mergedDir.exists()) {
                // Move the folder to an unused name with a random suffix before loading it
                Random random = new Random();
                int suffix = random.nextInt();
                File renamedDir = new File(FileUtils.appendSeparator(rootPath) + "smart_merged_backup" + suffix);
                while (renamedDir.exists()) {
                    suffix = random.nextInt();
                    renamedDir = new File(FileUtils.appendSeparator(rootPath) + "smart_merged_backup" + suffix);
                }
                // The record is built from the new path; addRecord later routes it by substring,
                // and smart_merged_backup-1234567 still contains the base name.
                mergedDir.renameTo(renamedDir);
                RestorableRecord smartRecord = new RestorableRecord(context, renamedDir.getAbsolutePath());
                if (!smartRecord.isInvalid()) {
                    this.smartMergedRecords.add(smartRecord);
                }
            }
        }
    }

    /**
     * Same rename-and-load steps as loadSmartMergedRecords, for each path's schedule_backup
     * folder.
     */
    private void loadScheduledRecords(Context context, String[] paths) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        if (this.scheduledRecords == null) {
            this.scheduledRecords = new ArrayList();
        }
        this.scheduledRecords.clear();
        for (String path : paths) {
            File schduledDir = new File(getAllBackupDir(path), "schedule_backup");
            if (schduledDir.exists()) {
                String rootPath = getAllBackupDir(path).getAbsolutePath();
                // Move the folder to an unused name with a random suffix before loading it
                Random random = new Random();
                int suffix = random.nextInt();
                File renamedDir = new File(FileUtils.appendSeparator(rootPath) + "schedule_backup" + suffix);
                while (renamedDir.exists()) {
                    suffix = random.nextInt();
                    renamedDir = new File(FileUtils.appendSeparator(rootPath) + "schedule_backup" + suffix);
                }
                schduledDir.renameTo(renamedDir);
                RestorableRecord scheduledRecord = new RestorableRecord(context, renamedDir.getAbsolutePath());
                if (!scheduledRecord.isInvalid()) {
                    this.scheduledRecords.add(scheduledRecord);
                }
            }
        }
    }

    /**
     * Adds a valid record to scheduledRecords after removing any entry with the same path, so each
     * path appears once. The loop breaks right after the removal, so the list is not iterated
     * again once it has changed.
     */
    private void addScheduledRecord(RestorableRecord record) {
        if (record != null && !record.isInvalid()) {
            if (this.scheduledRecords == null) {
                this.scheduledRecords = new ArrayList();
            }
            for (BackupRecord backupRecord : this.scheduledRecords) {
                if (TextUtils.equals(((RestorableRecord) backupRecord).getPath(), record.getPath())) {
                    this.scheduledRecords.remove(backupRecord);
                    break;
                }
            }
            this.scheduledRecords.add(record);
        }
    }

    /**
     * True only when the name equals one entry of KNOWN_PACKAGES; a null name gives false.
     */
    public static boolean isKnownPackage(String packageName) {
        if (KNOWN_PACKAGES != null) {
            for (String pkg : KNOWN_PACKAGES) {
                if (pkg.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the record's own recordType field, not the list it sits in.
     */
    public static boolean isTypeOne(RestorableRecord record) {
        return record != null && record.recordType == 1;
    }

    public static boolean isTypeTwo(RestorableRecord record) {
        return record != null && record.recordType == 2;
    }

    /**
     * Removes the translate file, so the next syncRecordNames imports every existing record folder
     * again.
     */
    public static void deleteTranslateFile() {
        String ext = Environment.getExternalStorageState();
        if (ext.equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/data-app";
            File translateFile = new File(path + File.separator + "traslateFile");
            if (translateFile.exists()) {
                translateFile.delete();
            }
        }
    }

    /**
     * Drops records whose folder no longer exists, using the iterator so the removal is safe
     * during the loop; every element must be a RestorableRecord.
     */
    private static void removeMissingRecords(List<BackupRecord> records) {
        if (!FileUtils.isEmpty(records)) {
            Iterator<BackupRecord> itr = records.iterator();
            while (itr.hasNext()) {
                File file = new File(((RestorableRecord) itr.next()).getPath());
                if (!file.exists()) {
                    itr.remove();
                }
            }
        }
    }

    public static void doNothing() {
    }

    public static int getMaxRecordCount() {
        return 10;
    }

    // Records adding up to less than this many bytes may be merged without the purchase. The code
    // names no value for it; 20 MB is a chosen one.
    private static final long FREE_MERGE_SIZE_LIMIT = 20L * 1024 * 1024;

    /**
     * Read by callers that decide whether a merge needs the purchase.
     */
    public static long getFreeMergeSizeLimit() {
        return FREE_MERGE_SIZE_LIMIT;
    }

    /**
     * Private, so getInstance is the only way to get a manager.
     */
    private BackupRecordManager() {
    }

    /**
     * Synchronized on the class, so two threads calling it at once still share one instance.
     */
    public static synchronized BackupRecordManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackupRecordManager();
        }
        return sInstance;
    }

    /**
     * Runs at most once per reset. It finds the storage paths, loads the record folders, saves the
     * record presence to the purchase helper, imports new folders into the recent store, reads the
     * recent records back and starts the package refresh. It is synchronized on this, so it also
     * waits for label cache writes.
     */
    public final synchronized void initialize(Context context) {
        if (!this.initialized) {
            if (context == null) {
                throw new IllegalArgumentException("context cannot be null");
            }
            // Starts from empty lists; this also clears the summary entries, so nothing from a
            // previous path survives.
            clearAllRecords();
            String[] paths = FileUtils.getStoragePaths();
            if (!(paths == null || paths.length <= 0)) {
                boolean isValid = true;
                // One path that cannot be written makes the flag false for all of them.
                for (String path : paths) {
                    isValid &= FileUtils.isPathWritable(path);
                }
                if (!isValid) {
                    this.storageSupported = false;
                } else {
                    this.storageSupported = true;
                }
            }
            // On API 17 and up each path is also tried with a 0 subfolder, so /a/ becomes both /a/
            // and /a/0/, and the path count doubles.
            if (FileUtils.getSdkVersion() >= 17 && paths != null && paths.length > 0) {
                List<String> newPathList = new ArrayList();
                for (String path : paths) {
                    newPathList.add(path);
                    newPathList.add(path + "0" + File.separator);
                }
                paths = newPathList.toArray(new String[newPathList.size()]);
            }
            // The application context is used for loading, so no short-lived component context is
            // kept in a field.
            Context appContext = context.getApplicationContext();
            if (this.appContext == null) {
                this.appContext = appContext;
            }
            // These three loads must come before syncRecordNames, which reads all three lists.
            loadBackupRecords(appContext, paths);
            loadSmartMergedRecords(appContext, paths);
            loadScheduledRecords(appContext, paths);
            boolean hasRecords = false;
            if ((this.backupRecords.size() + this.smartMergedRecords.size()) + this.scheduledRecords.size() > 0) {
                hasRecords = true;
            }
            // Reports whether any on-disk record exists before the recent records are counted.
            PurchaseHelper.updateRecordState(context, hasRecords);
            if (paths != null && paths.length > 0) {
                // Skipped when there are no paths; the loaders above already ran with that same
                // path array.
                syncRecordNames(appContext, paths);
            }
            loadRecentRecords(appContext, paths);
            // The installed apps, which the item lists offer, are read in the background.
            loadPackagesAsync(appContext);
            // Set only at the end, so an exception on the way leaves the manager uninitialized and
            // a later call tries again.
            this.initialized = true;
        }
    }

    /**
     * Not synchronized; it only clears the flag, and the lists stay until the next initialize
     * clears them.
     */
    public final void resetInitialized() {
        this.initialized = false;
    }

    /**
     * Reads the records again after the storage came back (resetInitialized was called while it
     * was gone); needs a context seen before.
     */
    public final void resume() {
        // Does nothing when no context has been stored yet, so initialize must have run at least
        // once.
        if (!this.initialized && this.appContext != null) {
            initialize(this.appContext);
        }
    }

    /**
     * The backup folder changed: the records are read again from the new place.
     */
    public final void updateBackupPath(Context context) {
        // Forces a full reload even when the manager is already initialized.
        resetInitialized();
        initialize(context);
    }

    /**
     * Builds a merge task from the given backup database and keeps it as pendingTask; any earlier
     * pending task is replaced without being cancelled.
     */
    public final NewBackup startMergeTask(Context context, BackupType type, BackupDatabase backupDb) {
        this.pendingTask = new BackupItemsBuilder(this, context, backupDb).collectBackupData(type);
        return this.pendingTask;
    }

    /**
     * Replaces currentTask without cancelling the old one; asyncLoad cancels it before it queues
     * work.
     */
    public final NewBackup startCollect(Context context, BackupType type) {
        this.currentTask = new BackupDataCollector(this, context).collectBackupData(type);
        return this.currentTask;
    }

    /**
     * The collector is built with the given record type, and the task lists data from the recent
     * records for that type.
     */
    public final NewBackup startTypedTask(Context context, BackupType backupType, int recordType) {
        this.currentTask = new RecentDataCollector(this, context, recordType).collectBackupData(backupType);
        return this.currentTask;
    }

    /**
     * Builds a task from one folder and one item, with record type 0; it replaces currentTask.
     */
    public final NewBackup startRestoreTask(Context context, String folderPath, StatefulBackupItem item) {
        this.currentTask = new RecentDataCollector(this, context, 0).addGroupData(folderPath, item);
        return this.currentTask;
    }

    /**
     * The current task is cancelled on the calling thread before the new runnable is queued, so an
     * older collection stops producing results.
     */
    public final void asyncLoad(Context context, BackupType types, BackupCallback callback) {
        cancelCurrentTask();
        this.executor.execute(new BackupRunnable(this, callback, context, types));
    }

    /**
     * Same cancel-then-queue order as asyncLoad, with the default runnable.
     */
    public final void asyncLoadAlt(Context context, BackupType types, BackupCallback callback) {
        cancelCurrentTask();
        this.executor.execute(new DefaultBackupRunnable(this, callback, context, types));
    }

    /**
     * Cancels and clears only the pending merge, so a collection in progress keeps running.
     */
    public final void asyncMerge(Context context, BackupType backupType, BackupDatabase backupDb, BackupCallback callback) {
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
        this.pendingTask = null;
        this.executor.execute(new MergeBackupRunnable(this, callback, context, backupType, backupDb));
    }

    /**
     * Queued on the same pool, so a refresh may run next to a load or merge.
     */
    public final void loadPackagesAsync(Context context) {
        this.executor.execute(new RefreshAppsRunnable(this, context));
    }

    /**
     * Routes a valid record by path: a path holding the smart-merged base name goes to
     * smartMergedRecords, one holding the scheduled base name to scheduledRecords, and any other
     * to backupRecords. An entry with the same path is replaced.
     */
    public final void addRecord(RestorableRecord record) {
        if (record != null && !record.isInvalid()) {
            // The smart-merged test comes first, so a path holding both base names counts as
            // smart-merged.
            if (record.getPath().contains("smart_merged_backup")) {
                if (this.smartMergedRecords == null) {
                    this.smartMergedRecords = new ArrayList();
                }
                for (BackupRecord backupRecord : this.smartMergedRecords) {
                    if (TextUtils.equals(((RestorableRecord) backupRecord).getPath(), record.getPath())) {
                        this.smartMergedRecords.remove(backupRecord);
                        break;
                    }
                }
                this.smartMergedRecords.add(record);
            } else if (!record.getPath().contains("schedule_backup")) {
                if (this.backupRecords == null) {
                    this.backupRecords = new ArrayList();
                }
                for (BackupRecord backupRecord : this.backupRecords) {
                    if (TextUtils.equals(((RestorableRecord) backupRecord).getPath(), record.getPath())) {
                        this.backupRecords.remove(backupRecord);
                        break;
                    }
                }
                this.backupRecords.add(record);
                // Only backupRecords is re-sorted here; the other two lists keep the order in
                // which records were added.
                Collections.sort(this.backupRecords, this.recordComparator);
            } else {
                addScheduledRecord(record);
            }
        }
    }

    /**
     * Adds the package to installedPackages and the summary entries. When the auto backup setting
     * is on, it starts the service once per burst and adds the package to newInstallPackages.
     */
    public final void onPackageAdded(Context context, String pkgName) {
        if (context != null && !TextUtils.isEmpty(pkgName)) {
            // The first context seen here is kept when initialize has not stored one yet, because
            // the preference read below needs it.
            if (this.appContext == null) {
                this.appContext = context;
            }
            synchronized (this.lock) {
                PackageManager pm = context.getPackageManager();
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
                    this.installedPackages.put(pkgInfo.packageName, pkgInfo);
                    SummaryEntryManager.getInstance().onPackageAdded(context, pkgInfo);
                    // The preference helper is set up before each read; this runs inside the lock,
                    // so package lookups wait for it.
                    PreferenceHelper.init();
                    if (PreferenceHelper.getBoolean(this.appContext, "auto_backup_new_install", false)) {
                        if (!this.autoBackupStarted) {
                            context.startService(new Intent(context, AutoBackUpService.class));
                            this.autoBackupStarted = true;
                        }
                        if (this.newInstallPackages == null) {
                            this.newInstallPackages = new ArrayList();
                        }
                        this.newInstallPackages.add(pkgInfo);
                        // Removing the queued message before posting a new one restarts the 30000
                        // ms wait, so three installs ten seconds apart give one message, 30
                        // seconds after the last.
                        this.handler.removeMessages(1);
                        this.handler.sendEmptyMessageDelayed(1, 30000);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the package from the map and the summary entries under the lock; any exception from
     * these calls is ignored.
     */
    public final void onPackageRemoved(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            synchronized (this.lock) {
                try {
                    this.installedPackages.remove(packageName);
                    SummaryEntryManager.getInstance().onPackageRemoved(context, packageName);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds a summary record holding the first item of each summary entry under its record type
     * key. It returns null when there are no recent records or the summary map is empty.
     */
    public final RestorableRecord createSummaryRecord(Context context) {
        if (this.recentRecords == null || this.recentRecords.isEmpty()) {
            return null;
        }
        // The field is replaced before the map check, so after a null result getSummaryRecord
        // returns a record with no items.
        this.summaryRecord = new RestorableRecord(context);
        Map<String, List<SummaryEntry>> summaryMap = SummaryEntryManager.getInstance().getSummaryMap();
        if (summaryMap == null || summaryMap.isEmpty()) {
            return null;
        }
        // Entries with an empty record list add nothing; for each other entry only the first item
        // is used.
        for (String recordType : summaryMap.keySet()) {
            for (SummaryEntry summaryEntry : summaryMap.get(recordType)) {
                List<RestorableItem> records = summaryEntry.records;
                if (records != null && !records.isEmpty()) {
                    this.summaryRecord.addItem(recordType, records.get(0));
                }
            }
        }
        return this.summaryRecord;
    }

    /**
     * False for a null entry or while the map is still empty, for example before the background
     * refresh finishes.
     */
    public final boolean isInstalled(AppInfo entry) {
        boolean result = false;
        if (entry != null) {
            synchronized (this.lock) {
                if (this.installedPackages != null) {
                    if (this.installedPackages.size() > 0) {
                        result = this.installedPackages.containsKey(entry.packageName);
                    }
                }
            }
        }
        return result;
    }

    public final boolean isStorageSupported() {
        return this.storageSupported;
    }

    /**
     * Reads the cache under this object's monitor and falls back to getAppLabel on a miss, which
     * caches the label when one is found.
     */
    public final String getAppLabelCached(Context context, String pkgName) {
        String label;
        synchronized (this) {
            label = this.appLabels.get(pkgName);
        }
        if (label == null) {
            return getAppLabel(context, pkgName);
        }
        return label;
    }

    /**
     * Returns the map itself, not a copy; code that iterates it should hold lock, because other
     * threads change it.
     */
    public final Map<String, PackageInfo> getInstalledPackages() {
        return this.installedPackages;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final NewBackup getCurrentTask() {
        return this.currentTask;
    }

    /**
     * Cancels and then clears the task, so a second call does nothing.
     */
    public final void cancelCurrentTask() {
        if (this.currentTask != null) {
            this.currentTask.cancel();
        }
        this.currentTask = null;
    }

    public final void cancelPendingTask() {
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
        this.pendingTask = null;
    }

    /**
     * Removes records whose folders are gone from all four lists; the summary entries are not
     * changed.
     */
    public final void removeMissingAll() {
        removeMissingRecords(this.backupRecords);
        removeMissingRecords(this.smartMergedRecords);
        removeMissingRecords(this.scheduledRecords);
        removeMissingRecords(this.recentRecords);
    }

    /**
     * Sets the lists to null, not just empty; the getters return null until the next load, and the
     * add methods create new lists.
     */
    public final void clearAllRecords() {
        if (this.backupRecords != null) {
            this.backupRecords.clear();
            this.backupRecords = null;
        }
        if (this.smartMergedRecords != null) {
            this.smartMergedRecords.clear();
            this.smartMergedRecords = null;
        }
        if (this.scheduledRecords != null) {
            this.scheduledRecords.clear();
            this.scheduledRecords = null;
        }
        if (this.recentRecords != null) {
            this.recentRecords.clear();
            this.recentRecords = null;
        }
        SummaryEntryManager.getInstance().clear();
    }

    /**
     * The live list, or null before initialize and after clearAllRecords.
     */
    public final List<BackupRecord> getBackupRecords() {
        return this.backupRecords;
    }

    /**
     * The live recent list, sorted by recordComparator after each load and each addRecentRecord.
     */
    public final List<BackupRecord> getRecentRecords() {
        return this.recentRecords;
    }

    /**
     * The live smart-merged list, in load order and not sorted.
     */
    public final List<BackupRecord> getSmartMergedRecords() {
        return this.smartMergedRecords;
    }

    /**
     * The live scheduled list, in the order in which records were added.
     */
    public final List<BackupRecord> getScheduledRecords() {
        return this.scheduledRecords;
    }

    /**
     * Adds the record, re-sorts the list and passes only this record to the summary manager, so
     * the summary is updated without a full rebuild.
     */
    public final void addRecentRecord(BackupRecord record) {
        if (record != null) {
            if (this.recentRecords == null) {
                this.recentRecords = new ArrayList();
            }
            this.recentRecords.add(record);
            Collections.sort(this.recentRecords, this.recordComparator);
            List<BackupRecord> list = new ArrayList();
            list.add(record);
            SummaryEntryManager manager = SummaryEntryManager.getInstance();
            manager.applyRecords(list, null);
        }
    }

    // Always reports false, also after a successful removal.
    public final boolean removeRecord(RestorableRecord record) {
        if (record == null) {
            return false;
        }
        // The lists are tried in the order recent, plain, smart-merged, scheduled; the record is
        // removed from the first list that holds it, and the rest are not searched.
        if (!(this.recentRecords != null && this.recentRecords.remove(record))) {
            if (!(this.backupRecords != null && this.backupRecords.remove(record))) {
                if (!(this.smartMergedRecords != null && this.smartMergedRecords.remove(record))) {
                    if (!(this.scheduledRecords != null && this.scheduledRecords.remove(record))) {
                        return false;
                    }
                }
            }
        }
        // The summary entry and the record's files are removed only after it was found in one of
        // the lists.
        SummaryEntryManager.getInstance().removeRecord(record);
        record.delete();
        return false;
    }

    /**
     * An unknown id gives null, which removeRecord returns on at once, so nothing is deleted.
     */
    public final void deleteRecordById(long id) {
        RestorableRecord record = findRecordById(id);
        removeRecord(record);
    }

    /**
     * The lists are searched in the order recent, plain, smart-merged, scheduled, and the first
     * match wins when an id appears in more than one list.
     */
    public final RestorableRecord findRecordById(long id) {
        RestorableRecord targetRecord = findRecordInList(this.recentRecords, id);
        if (targetRecord == null) {
            targetRecord = findRecordInList(this.backupRecords, id);
        }
        if (targetRecord == null) {
            targetRecord = findRecordInList(this.smartMergedRecords, id);
        }
        if (targetRecord == null) {
            targetRecord = findRecordInList(this.scheduledRecords, id);
        }
        return targetRecord;
    }

    /**
     * Same search order as findRecordById, with exact folderPath matching.
     */
    public final RestorableRecord findRecordByPath(String path) {
        RestorableRecord targetRecord = findRecordByPathInList(this.recentRecords, path);
        if (targetRecord == null) {
            targetRecord = findRecordByPathInList(this.backupRecords, path);
        }
        if (targetRecord == null) {
            targetRecord = findRecordByPathInList(this.smartMergedRecords, path);
        }
        if (targetRecord == null) {
            targetRecord = findRecordByPathInList(this.scheduledRecords, path);
        }
        return targetRecord;
    }

    /**
     * Looks up the installed package under the lock and builds the AppInfo outside it; it returns
     * null when the map is empty or the package is not installed.
     */
    public final AppInfo createAppEntry(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo pkgInfo = null;
        synchronized (this.lock) {
            if (this.installedPackages == null || this.installedPackages.size() <= 0) {
                return null;
            }
            pkgInfo = this.installedPackages.get(packageName);
        }
        if (pkgInfo == null) {
            return null;
        }
        PackageManager pManager = context.getPackageManager();
        return new AppInfo(pkgInfo, pManager);
    }

    /**
     * Only recent records are looked at. With strict greater-than, the first of two records with
     * equal times is kept, and records without a date are skipped.
     */
    public final RestorableRecord getLatestRecord() {
        RestorableRecord targetRecord = null;
        long maxTimeStamp = -1;
        Date recordDate = null;
        if (this.recentRecords != null) {
            for (BackupRecord record : this.recentRecords) {
                recordDate = record.getDate();
                if (recordDate != null) {
                    if (recordDate.getTime() > maxTimeStamp) {
                        maxTimeStamp = recordDate.getTime();
                        targetRecord = (RestorableRecord) record;
                    }
                }
            }
        }
        return targetRecord;
    }

    /**
     * Adds up the sizes of the four lists, treating a null list as 0; with 3 plain, 1 smart, 0
     * scheduled and 2 recent records it gives 6.
     */
    public final int countAllRecords() {
        int result = 0;
        if (this.backupRecords != null) {
            result = 0 + this.backupRecords.size();
        }
        if (this.smartMergedRecords != null) {
            result += this.smartMergedRecords.size();
        }
        if (this.scheduledRecords != null) {
            result += this.scheduledRecords.size();
        }
        if (this.recentRecords != null) {
            return result + this.recentRecords.size();
        }
        return result;
    }

    /**
     * Counts the non-cover items of the given type across all four lists. For user and system apps
     * only items of the named package count; for other types the package name is not used. Each
     * match adds 1, so one package in three records gives 3.
     */
    public final int countRecordsForApp(RecordType recordType, String packageName) {
        List<RestorableItem> items;
        int result = 0;
        if (this.recentRecords != null) {
            for (BackupRecord entry : this.recentRecords) {
                items = ((RestorableRecord) entry).getItems(recordType);
                if (items != null) {
                    for (RestorableItem entryItem : items) {
                        // In the recent list user apps are AppRecord items and system apps are
                        // AppRestoreEntry items; the other three lists use AppRecord for both.
                        if (recordType == RecordType.TYPE_USER_APP) {
                            if (entryItem instanceof AppRecord) {
                                AppRecord appRecord = (AppRecord) entryItem;
                                AppInfo appInfo = appRecord.getAppInfo();
                                if (appInfo.packageName.equals(packageName) && !entryItem.mIsCover) {
                                    result++;
                                }
                            }
                        } else if (recordType == RecordType.TYPE_SYSTEM_APP) {
                            if (entryItem instanceof AppRestoreEntry) {
                                AppRestoreEntry appEntry = (AppRestoreEntry) entryItem;
                                AppInfo appInfo = appEntry.getAppInfo();
                                if (appInfo.packageName.equals(packageName) && !entryItem.mIsCover) {
                                    result++;
                                }
                            }
                        } else if (!entryItem.mIsCover) {
                            result++;
                        }
                    }
                }
            }
        }
        if (this.backupRecords != null) {
            for (BackupRecord entry : this.backupRecords) {
                items = ((RestorableRecord) entry).getItems(recordType);
                if (items != null) {
                    for (RestorableItem entryItem : items) {
                        // For these three lists an app item of another class is not counted for
                        // either app type.
                        if (recordType == RecordType.TYPE_USER_APP || recordType == RecordType.TYPE_SYSTEM_APP) {
                            if (entryItem instanceof AppRecord) {
                                AppRecord appRecord = (AppRecord) entryItem;
                                AppInfo appInfo = appRecord.getAppInfo();
                                if (appInfo.packageName.equals(packageName) && !entryItem.mIsCover) {
                                    result++;
                                }
                            }
                        } else if (!entryItem.mIsCover) {
                            result++;
                        }
                    }
                }
            }
        }
        if (this.smartMergedRecords != null) {
            for (BackupRecord entry : this.smartMergedRecords) {
                items = ((RestorableRecord) entry).getItems(recordType);
                if (items != null) {
                    for (RestorableItem entryItem : items) {
                        if (recordType == RecordType.TYPE_USER_APP || recordType == RecordType.TYPE_SYSTEM_APP) {
                            if (entryItem instanceof AppRecord) {
                                AppRecord appRecord = (AppRecord) entryItem;
                                AppInfo appInfo = appRecord.getAppInfo();
                                if (appInfo.packageName.equals(packageName) && !entryItem.mIsCover) {
                                    result++;
                                }
                            }
                        } else if (!entryItem.mIsCover) {
                            result++;
                        }
                    }
                }
            }
        }
        if (this.scheduledRecords != null) {
            for (BackupRecord entry : this.scheduledRecords) {
                items = ((RestorableRecord) entry).getItems(recordType);
                if (items != null) {
                    for (RestorableItem entryItem : items) {
                        if (recordType == RecordType.TYPE_USER_APP || recordType == RecordType.TYPE_SYSTEM_APP) {
                            if (entryItem instanceof AppRecord) {
                                AppRecord appRecord = (AppRecord) entryItem;
                                AppInfo appInfo = appRecord.getAppInfo();
                                if (appInfo.packageName.equals(packageName) && !entryItem.mIsCover) {
                                    result++;
                                }
                            }
                        } else if (!entryItem.mIsCover) {
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts only recent records that are BackupCategory instances with the given type; the other
     * lists are not looked at.
     */
    public final int countRecordsByType(int recordType) {
        int result = 0;
        if (this.recentRecords != null) {
            for (BackupRecord record : this.recentRecords) {
                if ((record instanceof BackupCategory) && ((BackupCategory) record).type == recordType) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Gathers the auto records from the plain, smart-merged and scheduled lists in that order; the
     * recent list is left out.
     */
    public final List<BackupRecord> getAutoRecords() {
        List<BackupRecord> recordList = new ArrayList();
        if (this.backupRecords != null) {
            for (BackupRecord record : this.backupRecords) {
                if (((RestorableRecord) record).isAuto()) {
                    recordList.add(record);
                }
            }
        }
        if (this.smartMergedRecords != null) {
            for (BackupRecord record2 : this.smartMergedRecords) {
                if (((RestorableRecord) record2).isAuto()) {
                    recordList.add(record2);
                }
            }
        }
        if (this.scheduledRecords != null) {
            for (BackupRecord record3 : this.scheduledRecords) {
                if (((RestorableRecord) record3).isAuto()) {
                    recordList.add(record3);
                }
            }
        }
        // Gives null, not an empty list, when no record is automatic, so callers must check for
        // null.
        return recordList.size() > 0 ? recordList : null;
    }

    /**
     * Returns whatever the last createSummaryRecord stored, or null if it has never been called.
     */
    public final RestorableRecord getSummaryRecord() {
        return this.summaryRecord;
    }
}
