/*
 * Builds a NewBackup for a backup run from a BackupType, like BackupDataCollector, but it also
 * collects system apps and marks user apps for APP_DATA backup. The constructor makes one
 * NewBackup tagged with the given mark. collectBackupData fills its groups in the order user data,
 * system data, user apps, system apps, then sorts by app name and groups user apps. addGroupData
 * adds a single item to that same object later. The package-map walks hold model.lock, and root
 * decides whether system apps, launcher layout and Wi-Fi are included.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.SystemAppBackupEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WifiEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RecentDataCollector {
    private Context context;
    private NewBackup backupData;
	/**
	 * Matched as a substring of sourceDir, so "/system/framework/x.apk" is skipped and
	 * "/system/app/x.apk" is kept.
	 */
	private String systemFrameworkPath = "/system/framework";
	final BackupRecordManager model;

    public RecentDataCollector(BackupRecordManager model, Context context, int mark) {
		this.model = model;
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        this.context = context.getApplicationContext();
        // Falls back to the caller's context when getApplicationContext() returns null.
        if (this.context == null){
        	this.context = context;
        }
        // The mark is used nowhere else here and goes straight to NewBackup.
        backupData = new NewBackup(this.context, mark);
    }

    /**
     * Returns null when the map is missing or empty, or when the device is not rooted. Otherwise
     * it returns a list, possibly empty, with one SystemAppBackupEntry per system app outside
     * systemFrameworkPath.
     */
    private List<BackupItem> collectSystemApps(final Context context,
			final Map<String, PackageInfo> installedPackages) {
        int N = 0;
        if (installedPackages != null) {
            N = installedPackages.size();
        }

        if (N <= 0) {
            return null;
        }

        PackageManager packageMgr = context.getPackageManager();
        List<BackupItem> results = null;
        boolean isRooted = RootChecker.isRooted();
        if (isRooted) {
            results = new ArrayList<BackupItem>();
            for (PackageInfo info : installedPackages.values()) {
                final AppInfo appInfo = new AppInfo(info, packageMgr);
                if (!appInfo.isSystemApp()) {
                    continue;
                }
                if (appInfo.sourceDir.contains(systemFrameworkPath)) {
                    continue;
                }
                // Uses the same getAppLabelCached call that RefreshAppsRunnable makes for every
                // package.
                appInfo.appName = model.getAppLabelCached(this.context, appInfo.packageName);
                SystemAppBackupEntry item = new SystemAppBackupEntry(context, appInfo);
                // Without a purchase the item keeps the backup type SystemAppBackupEntry starts
                // with; a purchase switches it to APK_DATA.
                if (PurchaseHelper.isPurchased(this.context)) {
                	item.setBackupType(AppBackupType.APP_DATA);
                }
                results.add(item);
            }
        }

        return results;
    }

    /**
     * Same lookup as in BackupDataCollector but returns a LauncherSettingsEntry; null when the launcher
     * is missing or its version code is below 96.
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
                e.printStackTrace();
            }
        }

        StatefulBackupItem launcherData = null;

        if (launcherPkgInfo != null) {
            // 如果安装的桌面小于这个版本就不备份
			if (launcherPkgInfo.versionCode >= 96) {
                launcherData = new LauncherSettingsEntry(context);
            }
        }

        return launcherData;
    }

    /**
     * Returns null for a null type. Example: flags 0x30 add user apps and, on a rooted device,
     * system apps; unrooted, collectSystemApps returns null and no system-app group appears.
     */
    public final NewBackup collectBackupData(BackupType backupType) {
        if (backupType != null) {
            // SMS, MMS, contacts and call log are always added; bookmarks, calendars and
            // dictionary only when their checks pass.
            if (backupType.includesUserData()) {
				backupData.addItem("group_user_data",
						new SmsEntry(context));
				backupData.addItem("group_user_data",
						new MmsEntry(context));
                backupData.addItem(
                        "group_user_data",
						new ContactsEntry(context));
                backupData.addItem(
                        "group_user_data",
						new CallLogEntry(context));
                int bookmarkCount = BookmarkEntry
                        .getTotalCount(context);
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
				if (DictionaryExporter.hasDictionary(context)) {
					backupData.addItem("group_user_data",
							new DictionaryExporter(context));
				}
                StatefulBackupItem launcherData = createLauncherData(
                        context, model.installedPackages);
                // Unrooted devices get the launcher entry only when isNeedRootAuthority() is
                // false.
                if (launcherData != null && (RootChecker.isRooted() || !launcherData.isNeedRootAuthority())) {
                    backupData.addItem(
                            "group_user_data", launcherData);
                }
            }

            if (backupType.includesSystemData()) {
				LauncherLayoutEntry systemAppData = null;
				if (context != null && RootChecker.isRooted()) {
					PackageManager pm = context.getPackageManager();
					AppInfo homeAppInfo = null;
					// The first home activity that passes the checks wins and the loop breaks, so
					// at most one layout entry is made.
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
				WifiEntry systemDataEntry2 = null;
				// Wi-Fi needs root; ringtone and wallpaper below do not.
				if (context != null && RootChecker.isRooted()) {
					systemDataEntry2 = new WifiEntry(context);
				}
				if (systemDataEntry2 != null) {
					backupData.addItem("group_system_data",
							systemDataEntry2);
				}
				backupData.addItem("group_system_data",
						new RingtoneBackupData(context));
				
				backupData.addItem("group_system_data",
						new WallpaperEntry(context));
            }

            if (backupType.includesUserApp()) {
                // Held for the whole walk over installedPackages.
                synchronized (model.lock) {
                    Map<String, PackageInfo> installedPackages = model.installedPackages;
                    List<BackupItem> items = null;
                    if (installedPackages != null && installedPackages.size() > 0) {
                        PackageManager pm = context.getPackageManager();
                        boolean sdCardMounted = FileUtils.isSdCardMounted();
                        items = new ArrayList<BackupItem>();
                        for (PackageInfo info : installedPackages.values()) {
                            AppInfo appInfo = new AppInfo(info, pm);
                            if (!appInfo.isSystemApp()
                                    && !BackupRecordManager.isKnownPackage(appInfo.packageName)) {
                                // Built as an AppBackupEntry but held as an AppEntry.
                                AppEntry entry = new com.evrotia.go.backup.pro.data.AppBackupEntry(context, appInfo);
                                // Apps on the SD card are skipped while the card is reported
                                // unmounted, before their type is set.
                                if (!sdCardMounted && entry.getAppInfo().isOnSdCard()) {
                                    continue;
                                }
                                // Every user app is set to APP_DATA whether or not the app is
                                // purchased.
                                entry.setBackupType(AppBackupType.APP_DATA);
                                items.add(entry);
                            }
                        }
                    }
                    // The group is added only when at least one app passed the filters.
                    if (!FileUtils.isEmpty(items)) {
                        backupData.addItems("group_user_app", items);
                    }
                }
            }

            if (backupType.includesSystemApp()) {
                // System apps are read from the package map under the same lock as user apps.
                synchronized (model.lock) {
                    List<BackupItem> items = collectSystemApps(context,
                            model.installedPackages);
                    if (!FileUtils.isEmpty(items)) {
                        backupData.addItems("group_system_app", items);
                    }
                }
            }

            // Sorting follows all additions, so every group is ordered before user apps are
            // grouped.
            backupData.sortBy(SortType.SORT_BY_APP_NAME);
            backupData.groupUserApps(context);
            return backupData;
        }

        return null;
    }

	/**
	 * Puts one item into this collector's NewBackup under the given group name and returns that
	 * object; a null item adds nothing and returns null.
	 */
	public NewBackup addGroupData(String dataClass,
			StatefulBackupItem item) {
		if (item == null) {
			return null;
		}
		backupData.addItem(dataClass, item);
		return backupData;
	}
}
