/*
 * Builds the list of backup items for one backup by filling a single NewBackup, grouped under
 * string keys for user data, system data, user apps and images. collectBackupData checks which
 * categories the BackupType enables and calls the private finders. The finders read the
 * installed-package map cached in BackupRecordManager, and several of them require root. User apps
 * combine installed non-system apps with apps recorded only in the BackupDatabase, all read while
 * holding the manager's lock. The filled set is sorted by app name and its user apps are grouped
 * before it is returned.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;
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
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;
import com.evrotia.go.backup.pro.image.ImageCategory;
import com.evrotia.go.backup.pro.image.MediaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BackupItemsBuilder {
	/**
	 * Supplies the cached installedPackages map, the lock held while that map is read for user
	 * apps, and the context for label lookup.
	 */
	final BackupRecordManager task;
	private Context context;
	/**
	 * The one result container; every collectBackupData call adds to this same instance and
	 * returns it.
	 */
	private NewBackup dataSet;
	/**
	 * May be null, in which case apps known only from the database are not added.
	 */
	private BackupDatabase provider;

	public BackupItemsBuilder(BackupRecordManager task, Context context, BackupDatabase provider) {
		this.task = task;
		if (context == null) {
			throw new IllegalArgumentException("Context cannot be null!");
		}
		// Keeping the application context rather than the caller's avoids tying the builder to a
		// short-lived component.
		this.context = context.getApplicationContext();
		dataSet = new NewBackup(this.context);
		this.provider = provider;
	}

	/**
	 * Returns a LauncherSettingsEntry only when "com.sytadex.go.launcherex" has versionCode 96 or higher.
	 * Otherwise it returns null.
	 */
	private static BackupItem getLauncherData(Context context, Map<String, PackageInfo> installed) {
		if (installed != null && installed.size() > 0) {
		    // The cached map is checked first; if the package is there, its versionCode decides
		    // without asking PackageManager, e.g. a cached versionCode of 95 returns null at once.
		    PackageInfo cachedInfo = installed.get("com.sytadex.go.launcherex");
			if(cachedInfo != null){
				if(cachedInfo.versionCode >= 96){
					return new LauncherSettingsEntry(context);
				} else {
					return null;
				}
			}
		}
		
		// Reached when the map is null, empty or lacks the package; an uninstalled package makes
		// getPackageInfo throw, which yields null.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo("com.sytadex.go.launcherex", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		if (packageInfo.versionCode >= 96) {
			return new LauncherSettingsEntry(context);
		}

		return null;

	}

	// First installed system app among the queried activities
	private LauncherLayoutEntry findSystemApp(Context context) {
		if (context == null) {
			return null;
		}
		if (!RootChecker.isRooted()) {
			return null;
		}
		PackageManager packageManager = context.getPackageManager();
		AppInfo appInfo = null;
		// Only packages in the cached map are considered, so a home app missing from it is
		// skipped; the list order decides which match wins.
		for (ResolveInfo resolveInfo : PackageUtils.getHomeActivities(context)) {
			PackageInfo info = task.installedPackages.get(resolveInfo.activityInfo.packageName);
			if (info != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& !LauncherLayoutEntry.isExcludedPackage(info.packageName)) {
				appInfo = new AppInfo(info, packageManager);
				// Replaces the name AppInfo derived with the label loaded through
				// BackupRecordManager.
				appInfo.appName = BackupRecordManager.loadAppLabel(task, context, appInfo.packageName);
				break;
			}
		}
		if (appInfo != null) {
			return new LauncherLayoutEntry(context, appInfo);
		}
		return null;
	}

	private static WifiEntry findShortcuts(Context context) {
		if (context == null) {
			return null;
		}
		// As in findSystemApp, this entry is offered only on a rooted device, and a null context
		// also yields null.
		if (!RootChecker.isRooted()) {
			return null;
		}
		return new WifiEntry(context);
	}

	private static List<AppBackupEntry> findUserApps(Context context, Map<String, PackageInfo> installed) {
		// Stays null when the map is null or empty, unlike the empty list returned when no app
		// qualifies; with null, database-only apps are not added later either.
		List<AppBackupEntry> items = null;
		if (installed != null && installed.size() > 0) {
			PackageManager packageManager = context.getPackageManager();
			boolean showHidden = FileUtils.showHiddenApps();
			items = new ArrayList<AppBackupEntry>();
			for (PackageInfo info : installed.values()) {
				AppInfo appInfo = new AppInfo(info, packageManager);
				// System apps and packages BackupRecordManager already knows are skipped; hidden
				// apps are dropped too unless hidden apps are shown.
				if (!appInfo.isSystemApp() && !BackupRecordManager.isKnownPackage(appInfo.packageName)) {
					AppBackupEntry entry = new AppBackupEntry(context, appInfo);
					if (!showHidden && entry.getAppInfo().isHiddenApp()) {
						continue;
					}
					items.add(entry);
				}
			}
		}
		return items;
	}

	public final NewBackup collectBackupData(final BackupType type) {
		NewBackup result = null;
		// A null type returns null and leaves dataSet untouched.
		if (type != null) {
			// User data
			if (type.includesUserData()) {
				dataSet.addItem("group_user_data", new SmsEntry(context));
				dataSet.addItem("group_user_data", new MmsEntry(context));
				dataSet.addItem("group_user_data", new ContactsEntry(context));
				dataSet.addItem("group_user_data", new CallLogEntry(context));

				// Bookmarks, calendar and dictionary are added only when there is data, unlike
				// SMS, MMS, contacts and call logs, which are always added.
				if (BookmarkEntry.getTotalCount(context) > 0) {
					dataSet.addItem("group_user_data", new BookmarkEntry(context));
				}

				if (CalendarCounter.hasEvents(context)) {
					dataSet.addItem("group_user_data", new CalendarEntry(context));
				}

				if (DictionaryExporter.hasDictionary(context)) {
					dataSet.addItem("group_user_data", new DictionaryExporter(context));
				}

				// A null entry means the launcher is missing or too old; without root the entry, which needs it, is left out too.
				BackupItem logEntry = getLauncherData(context, task.installedPackages);
				if (logEntry != null && (RootChecker.isRooted() || !logEntry.isNeedRootAuthority())) {
					dataSet.addItem("group_user_data", logEntry);
				}
			}

			// System data
			if (type.includesSystemData()) {
				// Both finders return null without root, so these two entries appear only on
				// rooted devices; ringtone and wallpaper are always added.
				LauncherLayoutEntry appData = findSystemApp(context);
				if (appData != null) {
					dataSet.addItem("group_system_data", appData);
				}

				WifiEntry shortcutEntry = findShortcuts(context);
				if (shortcutEntry != null) {
					dataSet.addItem("group_system_data", shortcutEntry);
				}

				dataSet.addItem("group_system_data", new RingtoneBackupData(context));
				dataSet.addItem("group_system_data", new WallpaperEntry(context));
			}

			// User installed apps
			if (type.includesUserApp()) {
				List<AppBackupEntry> items;
			    // Both reads of installedPackages below happen under task.lock, so other code
			    // holding that lock cannot run between building the app list and collecting
			    // installed names.
			    synchronized(task.lock) {
			    	items = findUserApps(context, this.task.installedPackages);

					// Apps in the database
					if (provider != null) {
						Collection<PackageInfo> values = task.installedPackages.values();
						// Names of installed packages, used to pick out database groups for apps
						// that are not installed.
						Set<String> packages = new HashSet<String>();
						for (PackageInfo info : values) {
							packages.add(info.packageName);
						}

						List<BackupGroup> groups = provider.getGroups();
						if (groups != null) {
							for (BackupGroup group : groups) {
								if (group != null && group instanceof AppItem) {
									AppItem appItem = (AppItem) group;
									String item = appItem.appInfo.packageName;
									// Adds only apps recorded in the database but absent from the
									// installed map, e.g. installed {a, b} and database AppItems
									// for a and c add an entry for c alone.
									if (!packages.contains(item)) {
										AppBackupEntry entry = new AppBackupEntry(context, appItem.appInfo);
										if (items != null) {
											items.add(entry);
										}
									}
								}
							}
						}
					}

					if (!FileUtils.isEmpty(items)) {
						dataSet.addItems("group_user_app", items);
					}
			    }
			}

			type.includesSystemApp();

			if (type.includesUserImage()) {
				if (MediaUtils.hasImages(context)) {
					dataSet.addItem("group_user_image", new ImageCategory(context));
				}
			}

			// Sorting runs after every group is filled, so installed and database-only apps are
			// ordered together before user apps are grouped.
			dataSet.sortBy(SortType.SORT_BY_APP_NAME);
			dataSet.groupUserApps(context);
			result = dataSet;
		}

		return result;
	}
}
