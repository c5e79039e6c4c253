/*
 * Represents one app kept in a record folder and restores, deletes or re-saves it. The constructor
 * checks once which of the APK and data files exist, and derives both the numeric backupType and
 * the restorable state from that. computeSpace, isNeedRootAuthority and restore all read the
 * state. setType chooses which parts to give back before getSpaceUsage or restore are called.
 * restore either hands the APK to the system installer or passes the work to an AppRestoreEntry
 * built on the same files, reporting its callbacks as coming from this record. saveToRecent and
 * delete keep the recent store's app rows in step with the folder.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * A user app kept in a record: its APK file and/or its data archive in the record folder, with
 * the app's details as they were when it was backed up.
 */
public class AppRecord extends RestorableItem implements AppInfoHolder {
    /**
     * May be null; then the description is empty, hashCode is 0, equals is false against any other
     * instance, and saveToRecent refuses to write.
     */
    protected AppInfo appInfo;
    /** The record folder, with a trailing separator. */
    public String basePath;
    /** Same folder, as restores name it. */
    public String backupDir;
    /** Folder the icon cache keys this app's icon under. */
    public String recordPath;
    /**
     * Both names are relative to basePath; a null or empty name means that part was not kept.
     */
    public String apkFileName;
    public String dataFileName;
    /** app_type: 1 system app, 2 user app. */
    public int appType;
    /** app_backup_type: 1 APK only, 2 data only, 3 both. */
    public int backupType;

    /**
     * Set only through setType and null until then; with null, computeSpace falls through to both
     * files unless the state limits it, and restore passes null on to the entry.
     */
    private AppBackupType restoreType;

    /**
     * File presence is read only here, so the state does not change if the files vanish later.
     */
    public AppRecord(AppInfo appInfo, String basePath, String apkFileName, String dataFileName) {
        this.appInfo = appInfo;
        // The separator lets later code form paths as basePath + name; a null base makes
        // fileExists false for every name, so the record ends up DATA_CORRUPTION.
        this.basePath = basePath != null ? FileUtils.appendSeparator(basePath) : null;
        this.backupDir = this.basePath;
        this.recordPath = this.basePath;
        this.apkFileName = apkFileName;
        this.dataFileName = dataFileName;
        // Anything but type 1, including a null appInfo, counts as a user app, and the mime type
        // follows: 16 for system apps, 8 for user apps.
        this.appType = appInfo != null && appInfo.type == 1 ? 1 : 2;
        this.mMimeType = appType == 1 ? 16 : 8;
        boolean hasApk = fileExists(apkFileName);
        boolean hasData = fileExists(dataFileName);
        // Example: an APK present and no archive gives backupType 1 and APP_RESTORABLE; neither
        // file gives 0 and DATA_CORRUPTION.
        this.backupType = hasApk && hasData ? 3 : hasData ? 2 : hasApk ? 1 : 0;
        if (hasApk && hasData) {
            this.state = DataState.APP_DATA_RESTORABLE;
        } else if (hasApk) {
            this.state = DataState.APP_RESTORABLE;
        } else if (hasData) {
            this.state = DataState.DATA_RESTORABLE;
        } else {
            this.state = DataState.DATA_CORRUPTION;
        }
    }

    /**
     * A null base or an empty name gives false without touching the disk.
     */
    private boolean fileExists(String name) {
        return basePath != null && !TextUtils.isEmpty(name) && new File(basePath + name).exists();
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    /** Name the icon is cached under in the record folder. */
    public String getIconName() {
        // Example: package com.example.notes with version code 42 gives "com.example.notes_42".
        return appInfo != null ? appInfo.packageName + "_" + appInfo.versionCode : "";
    }

    /** Tells apart versions of one app in lists. */
    public String getKeySuffix() {
        // Example: version name "2.1" gives " v2.1", with a leading space so it can follow the
        // name directly.
        return appInfo != null && appInfo.versionName != null ? " v" + appInfo.versionName : "";
    }

    /** Which parts a restore of this app will give back. */
    public void setType(AppBackupType type) {
        this.restoreType = type;
    }

    /**
     * Reads the file's current length, not the stored size; File.length gives 0 for a missing
     * file.
     */
    public long getApkSize() {
        if (basePath == null || TextUtils.isEmpty(apkFileName)) {
            return 0;
        }
        return new File(basePath + apkFileName).length();
    }

    public long getDataSize() {
        if (basePath == null || TextUtils.isEmpty(dataFileName)) {
            return 0;
        }
        return new File(basePath + dataFileName).length();
    }

    /**
     * Space the restore of the given parts needs; what the files allow limits it.
     */
    public long computeSpace(AppBackupType type) {
        // The state wins over the requested type. A record holding only the APK returns the APK
        // size even when DATA_ONLY is asked for; with both files and a null type, the result is
        // the sum.
        if (state == DataState.APP_RESTORABLE) {
            return getApkSize();
        } else if (state == DataState.DATA_RESTORABLE) {
            return getDataSize();
        } else if (type == AppBackupType.APP) {
            return getApkSize();
        } else if (type == AppBackupType.DATA_ONLY) {
            return getDataSize();
        }
        return getApkSize() + getDataSize();
    }

    @Override
    public long getSpaceUsage() {
        return computeSpace(restoreType);
    }

    @Override
    public int getId() {
        // Filled in by saveToRecent after an insert; delete uses it as the row's _id.
        return mEntryId;
    }

    @Override
    public RecordType getType() {
        return appType == 1 ? RecordType.TYPE_SYSTEM_APP : RecordType.TYPE_USER_APP;
    }

    @Override
    public String getDescription() {
        if (appInfo == null) {
            return "";
        }
        return appInfo.appName != null ? appInfo.appName : appInfo.packageName;
    }

    /** Data archives need root to be unpacked. */
    @Override
    public boolean isNeedRootAuthority() {
        // Only a data-only record reports this; a record with both parts returns false here.
        return state == DataState.DATA_RESTORABLE;
    }

    @Override
    public Drawable getIcon(Context context, IconCallback callback) {
        Drawable defaultIcon = IconLoader.getDefaultIcon(context);
        // The icon is read from the backed-up APK, so a data-only record always shows the default
        // icon.
        if (appInfo == null || basePath == null || TextUtils.isEmpty(apkFileName)) {
            return defaultIcon;
        }
        IconSource source = IconLoader.forPackageFile(appInfo.packageName, new File(basePath + apkFileName));
        return IconLoader.getInstance().getIconAsync(context, source, defaultIcon, callback);
    }

    /**
     * Restores the app through an AppRestoreEntry on the same files; the callback hears of this
     * record.
     */
    @Override
    public boolean restore(Context context, Object params, final DataCallback callback) {
        // All three are required; with any of them null, nothing is started and no callback fires.
        if (context == null || params == null || callback == null) {
            return false;
        }
        AppRestoreEntry entry = new AppRestoreEntry(appInfo, basePath, apkFileName, dataFileName);
        entry.setType(restoreType);
        // A plain RestoreParams is copied into RestoreOptions, with the path, the enabled flag
        // and, when set, the restore type; RestoreOptions passes through as given.
        if (!(params instanceof RestoreOptions) && params instanceof RestoreParams) {
            RestoreOptions options = new RestoreOptions();
            options.path = ((RestoreParams) params).path;
            options.enabled = ((RestoreParams) params).enabled;
            if (restoreType != null) {
                options.backupType = restoreType;
            }
            params = options;
        }
        // Set before either branch, so listeners see RESTORING until the outcome replaces it.
        setRestoreState(RestoreState.RESTORING);
        final AppRecord record = this;
        if (!((RestoreParams) params).enabled) {
            // Without root the system installer asks the user; the data cannot be given back.
            boolean started = false;
            // The installer is used only when the APK is wanted and still on disk. Success means
            // only that the activity started, not that the app was installed.
            if (restoreType != AppBackupType.DATA_ONLY && fileExists(apkFileName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(basePath + apkFileName)),
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    started = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In this branch the state and the callback are both settled before restore returns.
            setRestoreState(started ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
            callback.onFlagged(started, record, null);
            return started;
        }
        // The wrapper puts this record in place of the entry as the subject of every callback, and
        // copies the final flag into this record's restore state before passing it on.
        return entry.restore(context, params, new DataCallback() {
            @Override
            public void onPair(Object x, Object y) {
                callback.onPair(record, y);
            }

            @Override
            public void onQuad(Object v, Object w, Object x, Object y) {
                callback.onQuad(v, record, x, y);
            }

            @Override
            public void onFlagged(boolean flag, Object x, Object y) {
                record.setRestoreState(flag ? RestoreState.RESTORE_SUCCESSFUL : RestoreState.RESTORE_ERROR_OCCURRED);
                callback.onFlagged(flag, record, y);
            }
        });
    }

    /**
     * Removes the app's row from the store and its files from the record folder.
     */
    @Override
    public void delete(RecentBackupStore store, String backupPath) {
        // The row is matched by mEntryId; the files are taken from backupPath when it is given,
        // and from basePath otherwise.
        if (store != null) {
            store.deleteAppRows("_id=?", new String[] { String.valueOf(mEntryId) });
        }
        String dir = backupPath != null ? FileUtils.appendSeparator(backupPath) : basePath;
        if (dir != null) {
            if (!TextUtils.isEmpty(apkFileName)) {
                FileUtils.deleteFile(dir + apkFileName);
            }
            if (!TextUtils.isEmpty(dataFileName)) {
                FileUtils.deleteFile(dir + dataFileName);
            }
        }
    }

    /**
     * Writes the app's row into the recent store under the given record; false on failure.
     */
    public boolean saveToRecent(Context context, RecentBackupStore store, String path, long backupTime, int recordId) {
        // Without a store or appInfo there is nothing to write, and the ids stay unchanged.
        if (store == null || appInfo == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("app_name", appInfo.appName);
        values.put("app_package", appInfo.packageName);
        values.put("app_path", appInfo.sourceDir);
        values.put("app_data_path", appInfo.dataDir);
        values.put("app_version_code", appInfo.versionCode);
        values.put("app_version_name", appInfo.versionName);
        values.put("app_code_size", appInfo.codeSize);
        values.put("app_cache_size", appInfo.cacheSize);
        values.put("app_data_size", appInfo.dataSize);
        values.put("app_type", appType);
        values.put("app_apk_file", apkFileName);
        values.put("app_data_file", dataFileName);
        values.put("apk_md5", appInfo.apkMd5);
        values.put("app_backup_type", backupType);
        values.put("is_cover", 0);
        values.put("record_id", recordId);
        // Measured from the files now on disk, so a missing file adds 0.
        values.put("backup_size", getApkSize() + getDataSize());
        values.put("backup_time", backupTime);
        // The record keeps one row per app: a later save replaces the earlier one.
        if (store.updateAppRows(values, "record_id=? AND app_package=?",
                new String[] { String.valueOf(recordId), appInfo.packageName }) > 0) {
            // An update keeps the existing mEntryId; only the record link is set.
            mRecordRowId = recordId;
            return true;
        }
        // Reached only when no row of this package exists in the record; an id of 0 or less counts
        // as failure.
        int id = store.insertAppRow(null, values);
        if (id > 0) {
            mEntryId = id;
            mRecordRowId = recordId;
            return true;
        }
        return false;
    }

    /** Two records are of one app when package and version agree. */
    @Override
    public boolean equals(Object o) {
        // Equality is by package name and version code, so two records of the same app version in
        // different folders are equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppRecord)) {
            return false;
        }
        AppInfo other = ((AppRecord) o).appInfo;
        if (appInfo == null || other == null) {
            return false;
        }
        return TextUtils.equals(appInfo.packageName, other.packageName) && appInfo.versionCode == other.versionCode;
    }

    @Override
    public int hashCode() {
        // Only the package is hashed, so equal records, which share a package, always share a
        // hash.
        return appInfo != null && appInfo.packageName != null ? appInfo.packageName.hashCode() : 0;
    }
}
