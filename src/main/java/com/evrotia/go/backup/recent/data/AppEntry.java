package com.evrotia.go.backup.recent.data;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupParams;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;
import com.evrotia.go.backup.recent.iconcache.IconCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;

/**
 * An installed user app offered for backup. Its APK is copied into the backup folder as
 * "<md5>_<package>.apk"; with root its data folder is packed into "<date prefix><package>.tar.gz"
 * (restores unpack it from the data folder's parent). The app's row goes into the recent store
 * and into the run's record database.
 */
public class AppEntry extends StatefulBackupItem implements AppInfoHolder {
    protected final Context context;
    protected AppInfo appInfo;
    private AppBackupType backupType = AppBackupType.APP_DATA;

    public AppEntry(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.mMimeType = 8;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /** Which parts of the app the next backup keeps. */
    public void setBackupType(AppBackupType type) {
        if (type != null) {
            this.backupType = type;
        }
    }

    public AppBackupType getBackupType() {
        return backupType;
    }

    @Override
    public int getId() {
        return appInfo != null && appInfo.packageName != null ? appInfo.packageName.hashCode() : 0;
    }

    @Override
    public RecordType getType() {
        return RecordType.TYPE_USER_APP;
    }

    @Override
    public String getDescription() {
        if (appInfo == null) {
            return "";
        }
        return appInfo.appName != null ? appInfo.appName : appInfo.packageName;
    }

    /**
     * Space the backup takes with the entry's backup type.
     */
    @Override
    public long getSpaceUsage() {
        return getSpaceUsage(backupType);
    }

    /**
     * Space a backup of the given parts takes: the APK, the data or both.
     */
    public long getSpaceUsage(AppBackupType type) {
        if (appInfo == null) {
            return 0;
        }
        if (type == AppBackupType.APP) {
            return appInfo.codeSize;
        } else if (type == AppBackupType.DATA_ONLY) {
            return appInfo.dataSize;
        }
        return appInfo.codeSize + appInfo.dataSize;
    }

    /** Only the data needs root. */
    @Override
    public boolean isNeedRootAuthority() {
        return backupType == AppBackupType.DATA_ONLY;
    }

    /** Keeping only the data is a paid function. */
    @Override
    public boolean isPaidFunctionItem() {
        return backupType == AppBackupType.DATA_ONLY;
    }

    @Override
    public Drawable getIcon(Context context, IconCallback callback) {
        Drawable defaultIcon = IconLoader.getDefaultIcon(context);
        if (appInfo == null) {
            return defaultIcon;
        }
        return IconLoader.getInstance().getIconAsync(context, IconLoader.forPackage(appInfo.packageName), defaultIcon,
                callback);
    }

    @Override
    public boolean loadIcon(Context context) {
        if (context == null || appInfo == null) {
            return false;
        }
        Drawable icon = FileUtils.getPackageIcon(context, appInfo.packageName);
        if (icon != null) {
            setIcon(icon);
        }
        return icon != null;
    }

    /** Apps weigh more than a data kind on the progress bar. */
    @Override
    public int getEntryProgressWeight() {
        return 2;
    }

    protected int getAppType() {
        return 2;
    }

    /**
     * Copies the APK and, with root, packs the data, then writes the app's rows. Reports its end
     * through callback.onFlagged before it returns true.
     */
    @Override
    public boolean backup(Context context, Object params, DataCallback callback) {
        if (context == null || !(params instanceof BackupParams) || appInfo == null) {
            return false;
        }
        BackupParams p = (BackupParams) params;
        AppBackupType type = p instanceof AppBackupParams && backupType == AppBackupType.APP_DATA
                ? ((AppBackupParams) p).dataType : backupType;
        String dir = FileUtils.appendSeparator(p.backupPath);
        boolean wantApk = type != AppBackupType.DATA_ONLY;
        boolean wantData = type != AppBackupType.APP && p.rooted && !TextUtils.isEmpty(appInfo.dataDir);

        String apkFileName = null;
        String dataFileName = null;
        long size = 0;
        if (callback != null) {
            callback.onQuad(Float.valueOf(0.0f), this, null, null);
        }
        if (wantApk) {
            String source = appInfo.publicSourceDir != null ? appInfo.publicSourceDir : appInfo.sourceDir;
            if (source == null || !new File(source).exists()) {
                return false;
            }
            if (appInfo.apkMd5 == null) {
                appInfo.apkMd5 = FileHasher.computeMd5Hex(new File(source));
            }
            apkFileName = appInfo.apkMd5 + "_" + appInfo.packageName + ".apk";
            File target = new File(dir + apkFileName);
            // The same APK backed up earlier is kept, not copied again.
            if (!target.exists() || target.length() != new File(source).length()) {
                if (!FileUtils.copyFile(source, target.getAbsolutePath())) {
                    return false;
                }
            }
            size += target.length();
        }
        if (callback != null) {
            callback.onQuad(Float.valueOf(0.5f), this, null, null);
        }
        if (wantData) {
            dataFileName = FileUtils.getDatePrefix(new Date()) + appInfo.packageName + ".tar.gz";
            if (packData(context, dir + dataFileName)) {
                size += new File(dir + dataFileName).length();
            } else {
                dataFileName = null;
                if (!wantApk) {
                    return false;
                }
            }
        } else if (!wantApk) {
            return false;
        }
        boolean saved = saveRows(p, apkFileName, dataFileName, size);
        setState(saved ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
        if (callback != null) {
            callback.onQuad(Float.valueOf(1.0f), this, null, null);
            callback.onFlagged(saved, this, null);
        }
        return true;
    }

    /**
     * Packs the app's data folder with busybox in the root shell; false when there is no archive.
     */
    private boolean packData(Context context, String archivePath) {
        String dataDir = appInfo.dataDir;
        int slash = dataDir.lastIndexOf('/');
        if (slash <= 0) {
            return false;
        }
        try {
            RootChecker rc = RootChecker.getInstance();
            String busybox = FileUtils.appendSeparator(context.getFilesDir().getAbsolutePath()) + "busybox";
            new ShellCommand("cd " + quote(dataDir.substring(0, slash + 1))).execute(rc, 60000);
            new ShellCommand(busybox + " tar -czf " + quote(archivePath) + " " + quote(dataDir.substring(slash + 1)))
                    .execute(rc, 600000);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        File archive = new File(archivePath);
        return archive.exists() && archive.length() > 0;
    }

    private static String quote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * The app's row in the recent store (with the record id) and in the run's record database.
     */
    private boolean saveRows(BackupParams p, String apkFileName, String dataFileName, long size) {
        ContentValues values = new ContentValues();
        values.put("app_name", appInfo.appName);
        values.put("app_package", appInfo.packageName);
        values.put("app_path", appInfo.sourceDir);
        values.put("app_data_path", appInfo.dataDir);
        byte[] icon = iconBytes();
        if (icon != null) {
            values.put("app_icon", icon);
        }
        values.put("app_version_code", appInfo.versionCode);
        values.put("app_version_name", appInfo.versionName);
        values.put("app_code_size", appInfo.codeSize);
        values.put("app_cache_size", appInfo.cacheSize);
        values.put("app_data_size", appInfo.dataSize);
        values.put("app_type", getAppType());
        values.put("app_apk_file", apkFileName);
        values.put("app_data_file", dataFileName);
        values.put("apk_md5", appInfo.apkMd5);
        if (p.database != null) {
            p.database.insert("app_table", new ContentValues(values));
        }
        if (p.store == null) {
            return p.database != null;
        }
        int backupType = apkFileName != null && dataFileName != null ? 3 : dataFileName != null ? 2 : 1;
        values.put("app_backup_type", backupType);
        values.put("is_cover", 0);
        values.put("record_id", p.recordId);
        values.put("backup_size", size);
        values.put("backup_time", System.currentTimeMillis());
        boolean saved = p.store.insertAppRow(null, values) > 0;
        // Older copies of this app beyond the kept count are covered and their files removed;
        // done after the insert so that a file shared with the new row stays.
        if (saved && context != null) {
            p.store.trimOldAppEntries(appInfo.packageName, String.valueOf(p.recordId),
                    PurchaseHelper.getMaxRecordCount(context), p.backupPath, mMimeType);
        }
        return saved;
    }

    private byte[] iconBytes() {
        if (context == null) {
            return null;
        }
        Drawable icon = FileUtils.getPackageIcon(context, appInfo.packageName);
        if (icon == null) {
            return null;
        }
        try {
            Bitmap bitmap = IconCache.toBitmap(icon);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
