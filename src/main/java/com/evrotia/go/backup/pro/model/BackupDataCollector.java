/*
 * Builds the NewBackup that lists what a backup run will include, choosing entries by the bits of
 * a BackupType. collectBackupData checks the user-data, system-data, user-app and user-image flags
 * in that order. It adds the matching entries to named groups of the one NewBackup made in the
 * constructor, then sorts it by app name and groups user apps. Package data and the lock come from
 * BackupRecordManager, and the lock is held while the user-app walk reads the package map. Root
 * state decides whether launcher layout, Wi-Fi and root-only launcher settings are added.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.WifiEntry;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;
import com.evrotia.go.backup.pro.image.ImageCategory;
import com.evrotia.go.backup.pro.image.MediaUtils;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BackupDataCollector {
    private Context context;
    /**
     * Created once per collector, so a second collectBackupData call adds into this same object
     * instead of a fresh one.
     */
    private NewBackup backupData;
	/**
	 * Supplies installedPackages, the lock that guards it, and label lookups.
	 */
	final BackupRecordManager model;

    public BackupDataCollector(BackupRecordManager model, Context context) {
		this.model = model;
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        this.context = context.getApplicationContext();
        backupData = new NewBackup(this.context);
    }

    /**
     * Looks in the cached package map first and asks PackageManager only on a miss, so a launcher
     * missing from the map can still be found.
     */
    private static StatefulBackupItem createLauncherData(Context context,
			Map<String, PackageInfo> installedPackages) {
        PackageInfo launcherPkgInfo = null;
        if (installedPackages != null && installedPackages.size() > 0) {
            launcherPkgInfo = installedPackages
                    .get("com.sytadex.go.launcherex");
        }

        if (launcherPkgInfo == null) {
            PackageManager pm = context.getPackageManager();
            try {
                launcherPkgInfo = pm.getPackageInfo("com.sytadex.go.launcherex",
                        0);
            } catch (NameNotFoundException e) {
                // A missing package only prints the trace and leaves launcherPkgInfo null, so the
                // method returns null.
                e.printStackTrace();
            }
        }

        StatefulBackupItem launcherData = null;

        if (launcherPkgInfo != null) {
            // 如果安装的桌面小于这个版本就不备份
            if (launcherPkgInfo.versionCode >= 96) {
                // Example: version code 95 gives null and no launcher item is added; 96 or above
                // gives a LauncherSettingsEntry.
                launcherData = new LauncherSettingsEntry(context);
            }
        }

        return launcherData;
    }

    /**
     * Returns null for a null type. Example: flags 0x28 add the user-data entries and then the
     * user apps, with no system data or images.
     */
    public final NewBackup collectBackupData(BackupType backupType) {
        if (backupType != null) {
            // SMS, MMS, contacts and call log are always added here; bookmarks need a count above
            // zero, and calendars and dictionary need their checks to pass.
            if (backupType.includesUserData()) {
                backupData.addItem(
                        "group_user_data",
                        new SmsEntry(context));
                backupData.addItem("group_user_data",
                        new MmsEntry(context));
                backupData
                        .addItem("group_user_data", new ContactsEntry(context));
                backupData.addItem(
                        "group_user_data",
                        new CallLogEntry(context));
                int bookmarkCount = BookmarkEntry.getTotalCount(context);
                if (bookmarkCount > 0) {
                    backupData.addItem(
                            "group_user_data",
                            new BookmarkEntry(context));
                }
                if (CalendarCounter
                        .hasCalendars(context)) {
                    backupData.addItem(
                            "group_user_data",
                            new CalendarEntry(context));
                }
                if (DictionaryExporter
                        .hasDictionary(context)) {
                    backupData.addItem(
                            "group_user_data",
                            new DictionaryExporter(context));
                }
                StatefulBackupItem launcherData = createLauncherData(
                        context, model.installedPackages);
                // On an unrooted device the launcher entry is added only when
                // isNeedRootAuthority() is false.
                if (launcherData != null && (RootChecker.isRooted() || !launcherData.isNeedRootAuthority())) {
                    backupData.addItem(
                            "group_user_data", launcherData);
                }
            }

            if (backupType.includesSystemData()) {
                LauncherLayoutEntry systemAppData = null;
                // Without root no home app is looked up and no layout entry is added.
                if (context != null && RootChecker.isRooted()) {
                    PackageManager pm = context.getPackageManager();
                    AppInfo homeAppInfo = null;
                    // Takes the first home activity whose package is in the map, has that flag bit
                    // set and is not excluded; the break means at most one layout entry.
                    for (ResolveInfo resolveInfo : PackageUtils.getHomeActivities(context)) {
                        PackageInfo pkgInfo = model.installedPackages
                                .get(resolveInfo.activityInfo.packageName);
                        // flag 1: installed as a system app
                        if (pkgInfo != null && (pkgInfo.applicationInfo.flags & 1) != 0
                                && !LauncherLayoutEntry.isExcludedPackage(pkgInfo.packageName)) {
                            homeAppInfo = new AppInfo(pkgInfo, pm);
                            homeAppInfo.appName = BackupRecordManager.loadAppLabel(model, context, homeAppInfo.packageName);
                            break;
                        }
                    }
                    if (homeAppInfo != null) {
                        systemAppData = new LauncherLayoutEntry(context, homeAppInfo);
                    }
                }
                if (systemAppData != null) {
                    backupData.addItem(
                            "group_system_data", systemAppData);
                }
                WifiEntry shortcutEntry = null;
                // Wi-Fi is also root-only, while ringtone and wallpaper below are added with or
                // without root.
                if (context != null && RootChecker.isRooted()) {
                    shortcutEntry = new WifiEntry(context);
                }
                if (shortcutEntry != null) {
                    backupData.addItem(
                            "group_system_data", shortcutEntry);
                }
				backupData.addItem("group_system_data", new RingtoneBackupData(context));
				backupData.addItem("group_system_data",
						new WallpaperEntry(context));
            }

            if (backupType.includesUserApp()) {
                // The whole walk runs under model.lock, the lock RefreshAppsRunnable holds while
                // it reads the same map.
                synchronized (model.lock) {
                    Map<String, PackageInfo> installedPackages = model.installedPackages;
                    List<BackupItem> items = null;
                    if (installedPackages != null && installedPackages.size() > 0) {
                        PackageManager pm = context.getPackageManager();
                        // Read once before the loop and used for every app.
                        boolean sdCardMounted = FileUtils.isSdCardMounted();
                        items = new ArrayList<BackupItem>();
                        for (PackageInfo info : installedPackages.values()) {
                            AppInfo appInfo = new AppInfo(info, pm);
                            // Only non-system apps that isKnownPackage rejects become entries.
                            if (!appInfo.isSystemApp()
                                    && !BackupRecordManager.isKnownPackage(appInfo.packageName)) {
                                AppBackupEntry entry = new AppBackupEntry(context, appInfo);
                                // Apps on the SD card are left out while the card is reported
                                // unmounted.
                                if (!sdCardMounted && entry.getAppInfo().isOnSdCard()) {
                                    continue;
                                }
                                items.add(entry);
                            }
                        }
                    }
                    // The user-app group is added only when at least one app passed the filters.
                    if (!FileUtils.isEmpty(items)) {
                        backupData.addItems("group_user_app", items);
                    }
                }
            }

            backupType.includesSystemApp();

            // Images go in as a single ImageCategory, and only when MediaUtils.hasImages is true.
            if (backupType.includesUserImage()) {
                if (MediaUtils.hasImages(context)) {
                    backupData.addItem(
                            "group_user_image", new ImageCategory(
                                    context));
                }
            }

            // Runs after every group is filled, so all of them are ordered before groupUserApps
            // runs.
            backupData.sortBy(SortType.SORT_BY_APP_NAME);
            backupData.groupUserApps(context);
            return backupData;
        }

        return null;
    }
}
