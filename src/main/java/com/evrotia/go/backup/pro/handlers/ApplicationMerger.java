/*
 * Copies the apps of one source record into the target record, one app at a time. The constructor
 * snapshots the source's apps with ApplicationItem.collectApps. restore looks up each app among
 * the target's apps by equals. A matching target entry is updated, with newer APK or data files
 * copied over it; an unmatched app has its files copied and is added as a new entry to the
 * target's user or system group. Progress goes to the listener as a fraction scaled by this task's
 * weight over the owner's, and the app list is cleared at the end.
 */
package com.evrotia.go.backup.pro.handlers;

import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.AppRecord;

import java.io.File;
import java.util.List;

final class ApplicationMerger extends MergeTask {
    final ApplicationItem owner;

    public ApplicationMerger(ApplicationItem owner, RestorableRecord localRecord,
            RestorableRecord restorable, DataCallback callback) {
        super(localRecord, restorable, callback);
        this.owner = owner;
        // The field initializer setting apps to null runs before this constructor body, so this
        // assignment is the value that stays; sourceRecord is already set by super.
        apps = ApplicationItem.collectApps(sourceRecord);
    }

    private List<RestorableItem> apps = null;

    /**
     * Builds the target APK name as "<md5>_<package>.apk". A missing MD5 is computed from the
     * installed APK at sourceDir and stored back on the AppInfo, so later calls reuse it. A null
     * record or info gives an empty string, which makes the built path point at the record
     * directory itself.
     */
    private static String getApkFileName(AppRecord appRecord) {
        String fileName = "";
        if (appRecord != null) {
            AppInfo appInfo = appRecord.getAppInfo();
            if (appInfo != null) {
                if (appInfo.apkMd5 == null) {
                    appInfo.apkMd5 = FileHasher.computeMd5Hex(new File(
                            appInfo.sourceDir));
                }
                fileName = appInfo.apkMd5 + "_" + appInfo.packageName + ".apk";
            }
        }
        return fileName;
    }

    @Override
    public final int getWeight() {
        // Two weight units per app; a null or empty list gives 0. Example: 7 apps weigh 14.
        return (apps != null ? apps.size() : 0) * 2;
    }

    @Override
    public final boolean restore() {
        // With nothing to merge, restore counts as success.
        boolean success = true;
        if (apps != null && apps.size() > 0) {
            // From here on, success reflects only the last app handled, because each iteration
            // overwrites it.
            success = false;

            // Target-side apps, searched linearly for each source app, so the cost grows with the
            // product of both list sizes.
            List<RestorableItem> backupApps = ApplicationItem.collectApps(this.targetRecord);
            AppRecord backupApp;
            AppRecord srcApp;
            // Progress is scaled by this task's weight divided by the owner's total weight.
            int weight = owner.getWeight();
            int bias = getWeight();
            if (apps != null && apps.size() > 0) {
                int count = apps.size();
                int index = 0;
                for (RestorableItem app : apps) {
                    // Cancellation stops the loop, and success keeps the value from the last
                    // finished app.
                    if (isCancelled()) {
                        break;
                    }
                    backupApp = null;
                    if (app != null && backupApps != null && backupApps.size() > 0) {
                        for (RestorableItem item : backupApps) {
                            srcApp = (AppRecord) item;
                            // The first target entry that equals the source app is used.
                            if (srcApp.equals((AppRecord) app)) {
                                backupApp = srcApp;
                                break;
                            }
                        }
                    }
                    // Apps with backup type 2 count as done without any file copy or recent-store
                    // write.
                    if (((AppRecord) app).backupType == 2) {
                        success = true;
                    } else if (backupApp != null) {
                        srcApp = (AppRecord) app;
                        String pkgName = srcApp.getAppInfo().packageName;
                        // Paths are joined by plain concatenation, so record paths and base paths
                        // must already end with a separator.
                        File srcApkFile = new File(sourceRecord.getPath()
                                + srcApp.apkFileName);
                        File srcDataFile = new File(sourceRecord.getPath()
                                + srcApp.dataFileName);
                        File restoreApkFile = new File(backupApp.basePath
                                + backupApp.apkFileName);
                        File restoreDataFile = new File(backupApp.basePath
                                + (TextUtils.isEmpty(backupApp.dataFileName) ? null
                                        : backupApp.dataFileName));
                        File backupApkFile = new File(targetRecord.getPath()
                                + getApkFileName(backupApp));
                        // In this branch the data archive name uses the owner record's date prefix
                        // plus the package name and ".tar.gz".
                        File backupDataFile = new File(targetRecord.getPath()
                                + FileUtils.getDatePrefix(owner.record.getDate())
                                + pkgName + ".tar.gz");
                        int srcVersion = srcApp.getAppInfo().versionCode;
                        int bakVersion = backupApp.getAppInfo().versionCode;
                        success = true;
                        // An absent target APK is always copied. An existing one is deleted and
                        // replaced only when the source version code is higher. Example: source
                        // 12, target 10, both present, so the target is deleted and then copied;
                        // with equal or lower source versions it stays.
                        if (srcApkFile.exists()) {
                            if (backupApkFile.exists() && srcVersion > bakVersion) {
                                FileUtils.deleteFile(backupApkFile.getAbsolutePath());
                                success = FileUtils.copyFile(
                                        srcApkFile.getAbsolutePath(),
                                        backupApkFile.getAbsolutePath());
                            } else if (!backupApkFile.exists()) {
                                success = FileUtils.copyFile(
                                        srcApkFile.getAbsolutePath(),
                                        backupApkFile.getAbsolutePath());
                            }
                        }
                        if (success && srcDataFile.exists()) {
                            // A missing current data file has lastModified 0, so any existing
                            // source data file then counts as newer. After the copy, the target
                            // entry is pointed at the source's data file.
                            if (srcVersion > bakVersion || srcDataFile.lastModified() > restoreDataFile.lastModified()) {
                                FileUtils.deleteFile(backupDataFile.getAbsolutePath());
                                success = FileUtils.copyFile(
                                        srcDataFile.getAbsolutePath(),
                                        backupDataFile.getAbsolutePath());
                                backupApp.basePath = sourceRecord.getPath();
                                backupApp.dataFileName = srcApp.dataFileName;
                            }
                        }
                        if (success) {
                            // A higher source version replaces the target's AppInfo and file
                            // location and carries backup type 3 over. Equal versions only raise
                            // the target's backup type to 3 when the source has it. A lower source
                            // version changes nothing here.
                            if (srcVersion > bakVersion) {
                                backupApp.setAppInfo(srcApp.getAppInfo());
                                if (srcApp.backupType == 3) {
                                    backupApp.backupType = srcApp.backupType;
                                }
                                backupApp.basePath = sourceRecord.getPath();
                                backupApp.dataFileName = srcApp.dataFileName;
                            } else if (srcVersion == bakVersion && backupApp.backupType != 3
                                    && srcApp.backupType == 3) {
                                // 如果此备份记录不包含数据文件，而传进来的备份记录
                                // 包含数据，则使用来源记录中的数据文件
                                backupApp.backupType = srcApp.backupType;
                            }
                            // When a recent store is present, its save result becomes this app's
                            // success.
                            if (owner.recentManager != null) {
                                success = backupApp.saveToRecent(owner.context,
                                        owner.recentManager, targetRecord.getPath(),
                                        targetRecord.getDate().getTime(),
                                        targetRecord.recordId);
                            }
                        }
                    } else {
                        // There is no matching target entry, so the files are copied and a new
                        // entry is built.
                        srcApp = (AppRecord) app;
                        String pkgName = srcApp.getAppInfo().packageName;
                        File srcApkFile = new File(sourceRecord.getPath()
                                + srcApp.apkFileName);
                        File srcDataFile = new File(sourceRecord.getPath()
                                + srcApp.dataFileName);
                        File backupApkFile = new File(targetRecord.getPath()
                                + getApkFileName(srcApp));
                        File backupDataFile = new File(targetRecord.getPath()
                                + FileUtils.getDatePrefix(targetRecord.getDate())
                                + pkgName + ".tar.gz");
                        success = true;
                        // The APK copy is skipped when source and target resolve to the same path,
                        // so a file is never copied onto itself.
                        if (srcApkFile.exists()
                                && !srcApkFile.getAbsolutePath().equals(
                                        backupApkFile.getAbsolutePath())) {
                            success = FileUtils.copyFile(
                                    srcApkFile.getAbsolutePath(),
                                    backupApkFile.getAbsolutePath());
                        }
                        if (success && srcDataFile.exists()) {
                            success = FileUtils.copyFile(
                                    srcDataFile.getAbsolutePath(),
                                    backupDataFile.getAbsolutePath());
                        }
                        if (success) {
                            AppInfo info = srcApp.getAppInfo();
                            // The new entry points at the source directory and keeps the names of
                            // existing files only, using empty strings for the others.
                            AppRecord appInfo = new AppRecord(info,
                                    sourceRecord.getPath(),
                                    srcApkFile.exists() ? srcApkFile.getName() : "",
                                    srcDataFile.exists() ? srcDataFile.getName() : "");
                            appInfo.backupType = srcApp.backupType;
                            appInfo.mMimeType = srcApp.mMimeType;
                            if (owner.recentManager != null) {
                                success = srcApp.saveToRecent(owner.context,
                                        owner.recentManager, targetRecord.getPath(),
                                        targetRecord.getDate().getTime(),
                                        targetRecord.recordId);
                            }
                            if (success) {
                                // Mime type 8 goes to the user-app group and any other value to
                                // the system-app group. The entry is marked selected only after it
                                // has been added.
                                if (appInfo.mMimeType == 8) {
                                    targetRecord.addToGroup("group_user_app", appInfo);
                                } else {
                                    targetRecord.addToGroup("group_system_app", appInfo);
                                }
                                // 将APP设置为选中
                                appInfo.setSelected(true);
                            }
                        }
                    }
                    // Every app counts toward progress, including skipped or failed ones. Example:
                    // bias 14, owner weight 20, count 7; after 3 apps the value is 3/7*14/20 =
                    // 0.3.
                    index++;
                    if (listener != null) {
                        listener.onQuad((float) index / count * bias / weight, null,
                                null, null);
                    }
                }
            }
            // Once the list is cleared, getWeight returns 0 and a later restore call returns true
            // without doing anything.
            apps.clear();
        }
        return success;
    }

}
