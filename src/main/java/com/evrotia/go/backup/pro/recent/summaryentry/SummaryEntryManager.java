/*
 * Keeps one process-wide map from group name to summary entries for the backup summary.
 * initSummary fills four groups (user data, system data, user apps, system apps) with entries that
 * hold live backup items. applyRecords then attaches existing backup records to matching entries
 * by type or package and hands the map to a SummaryCallback. Package install and removal events,
 * and record deletions, patch the same map in place, and the app events also broadcast an update
 * intent. The methods share the groups field with no lock of their own; only getInstance is
 * synchronized, and clear drops the map until one of the builders recreates it.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.device.PhoneTypeChecker;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.appwidget.PackageUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.AppRestoreEntry;
import com.evrotia.go.backup.recent.data.BookmarkEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.recent.data.DictionaryExporter;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.SystemAppBackupEntry;
import com.evrotia.go.backup.recent.data.LauncherSettingsEntry;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.LauncherLayoutEntry;
import com.evrotia.go.backup.recent.data.WallpaperEntry;
import com.evrotia.go.backup.recent.data.WifiEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SummaryEntryManager {
	private static SummaryEntryManager sInstance = null;
	/**
	 * Keys are the four group-name strings used throughout; null until initSummary or applyRecords
	 * first runs, and again after clear.
	 */
	private HashMap<String, List<SummaryEntry>> groups;
	// System apps installed under this path are left out of the summary.
	private String frameworkPath = "/system/framework";

	/**
	 * Lazily creates the single instance; synchronized so that two first callers cannot each build
	 * one.
	 */
	public static synchronized SummaryEntryManager getInstance() {
		if (sInstance == null) {
			sInstance = new SummaryEntryManager();
		}
		return sInstance;
	}

	private SummaryEntryManager() {

	}

	/**
	 * Rebuilds the four group lists from scratch, so entries made here carry live data but no
	 * records; applyRecords must run afterwards to attach backups. Existing lists under these keys
	 * are replaced, which drops any records merged into them earlier.
	 */
	public void initSummary(Context context) {
		List<SummaryEntry> dataGroup = new ArrayList<SummaryEntry>();
		SummaryEntry contacts = new SummaryEntry();
		contacts.groupName = "group_user_data";
		contacts.type = RecordType.TYPE_USER_CONTACTS;
		contacts.data = new ContactsEntry(context);
		dataGroup.add(contacts);

		SummaryEntry logs = new SummaryEntry();
		logs.groupName = "group_user_data";
		logs.type = RecordType.TYPE_USER_CALL_HISTORY;
		logs.data = new CallLogEntry(context);
		dataGroup.add(logs);

		SummaryEntry smsItem = new SummaryEntry();
		smsItem.groupName = "group_user_data";
		smsItem.type = RecordType.TYPE_USER_SMS;
		smsItem.data = new SmsEntry(context);
		dataGroup.add(smsItem);

		SummaryEntry mmsItem = new SummaryEntry();
		mmsItem.groupName = "group_user_data";
		mmsItem.type = RecordType.TYPE_USER_MMS;
		mmsItem.data = new MmsEntry(context);
		dataGroup.add(mmsItem);

		// Bookmarks only get a row when at least one exists; calendar and dictionary rows below
		// likewise depend on what the device supports or holds.
		if (BookmarkEntry.getTotalCount(context) > 0) {
			SummaryEntry bookmarks = new SummaryEntry();
			bookmarks.groupName = "group_user_data";
			bookmarks.type = RecordType.TYPE_USER_BOOKMARK;
			bookmarks.data = new BookmarkEntry(context);
			dataGroup.add(bookmarks);
		}

		Map<String, PackageInfo> installedPackages = BackupRecordManager
				.getInstance().getInstalledPackages();
		// Null when the launcher package is missing or too old, and then no setting entry is
		// shown; nor is one that needs root without it.
		StatefulBackupItem golauncherSettings = createLauncherSettingRecord(context,
				installedPackages);
		if (golauncherSettings != null && (RootChecker.isRooted() || !golauncherSettings.isNeedRootAuthority())) {
			SummaryEntry golauncherSettingsEntry = new SummaryEntry();
			golauncherSettingsEntry.groupName = "group_user_data";
			golauncherSettingsEntry.type = RecordType.TYPE_USER_GOLAUNCHER_SETTING;
			golauncherSettingsEntry.data = golauncherSettings;
			dataGroup.add(golauncherSettingsEntry);
		}

		if (!PhoneTypeChecker.isCalendarUnsupported(context)) {
			SummaryEntry calendarItem = new SummaryEntry();
			calendarItem.groupName = "group_user_data";
			calendarItem.type = RecordType.TYPE_USER_CALENDAR;
			calendarItem.data = new CalendarEntry(context);
			dataGroup.add(calendarItem);
		}

		if (DictionaryExporter.hasDictionary(context)) {
			SummaryEntry dictionaryItem = new SummaryEntry();
			dictionaryItem.groupName = "group_user_data";
			dictionaryItem.type = RecordType.TYPE_USER_DICTIONARY;
			dictionaryItem.data = new DictionaryExporter(context);
			dataGroup.add(dictionaryItem);
		}

		final String SYSTEM_GROUP_DATA = "group_system_data";
		List<SummaryEntry> systemDataGroup = new ArrayList<SummaryEntry>();

		// Null unless the device is rooted and a system home app is found.
		StatefulBackupItem golauncher = createLauncherDataRecord(context);
		if (golauncher != null) {
			SummaryEntry golauncherDataEntry = new SummaryEntry();
			golauncherDataEntry.groupName = SYSTEM_GROUP_DATA;
			golauncherDataEntry.type = RecordType.TYPE_SYSTEM_LAUNCHER_DATA;
			golauncherDataEntry.data = golauncher;
			systemDataGroup.add(golauncherDataEntry);
		}

		StatefulBackupItem wifiDataItem = null;
		// Wifi data needs root; without it no wifi row is added.
		if (context != null && RootChecker.isRooted()) {
			wifiDataItem = new WifiEntry(context);
		}

		if (wifiDataItem != null) {
			SummaryEntry wifiEntry = new SummaryEntry();
			wifiEntry.groupName = SYSTEM_GROUP_DATA;
			wifiEntry.type = RecordType.TYPE_SYSTEM_WIFI;
			wifiEntry.data = wifiDataItem;
			systemDataGroup.add(wifiEntry);
		}

		SummaryEntry ringDataItem = new SummaryEntry();
		ringDataItem.groupName = SYSTEM_GROUP_DATA;
		ringDataItem.type = RecordType.TYPE_SYSTEM_RINGTONE;
		ringDataItem.data = new RingtoneBackupData(context);
		systemDataGroup.add(ringDataItem);

		SummaryEntry wallpaperDataItem = new SummaryEntry();
		wallpaperDataItem.groupName = SYSTEM_GROUP_DATA;
		wallpaperDataItem.type = RecordType.TYPE_SYSTEM_WALLPAPER;
		wallpaperDataItem.data = new WallpaperEntry(context);
		systemDataGroup.add(wallpaperDataItem);

		final String USER_APP_GROUP = "group_user_app";
		List<SummaryEntry> userAppGroup = new ArrayList<SummaryEntry>();
		// May return null for an empty package map; each item it returns is an AppEntry, which
		// makes the cast below hold.
		List<BackupItem> userAppRecords = createUserAppRecords(context,
				BackupRecordManager.getInstance().getInstalledPackages());
		if (userAppRecords != null && userAppRecords.size() > 0) {
			for (BackupItem record : userAppRecords) {
				AppEntry appRecord = (AppEntry) record;
				SummaryEntry appEntry = new SummaryEntry();
				appEntry.groupName = USER_APP_GROUP;
				appEntry.type = RecordType.TYPE_USER_APP;
				appEntry.packageName = appRecord.getAppInfo().packageName;
				appEntry.data = appRecord;
				userAppGroup.add(appEntry);
			}
		}
		final String SYSTEM_APP_GROUP = "group_system_app";
		List<SummaryEntry> systemAppGroup = new ArrayList<SummaryEntry>();

		// Null unless the device is rooted and the map has more than one package.
		List<BackupItem> systemAppRecords = createSystemAppRecords(context,
				BackupRecordManager.getInstance().getInstalledPackages());
		if (systemAppRecords != null && systemAppRecords.size() > 0) {
			for (BackupItem record : systemAppRecords) {
				// The cast holds because createSystemAppRecords only ever adds
				// SystemAppBackupEntry items.
				SystemAppBackupEntry appRecord = (SystemAppBackupEntry) record;
				SummaryEntry appEntry = new SummaryEntry();
				appEntry.groupName = SYSTEM_APP_GROUP;
				appEntry.type = RecordType.TYPE_SYSTEM_APP;
				appEntry.packageName = appRecord.getAppInfo().packageName;
				appEntry.data = appRecord;
				// The label repeats the normalized name that createSystemAppRecords set; user-app
				// rows get a label only when applyRecords attaches their first record.
				appEntry.label = ((SystemAppBackupEntry) record).getAppInfo().appName;
				systemAppGroup.add(appEntry);
			}
		}

		// Created here only if applyRecords has not already made it; existing keys are overwritten
		// below.
		if (groups == null) {
			groups = new HashMap<String, List<SummaryEntry>>();
		}
		groups.put("group_user_data", dataGroup);
		groups.put(SYSTEM_GROUP_DATA, systemDataGroup);
		groups.put(USER_APP_GROUP, userAppGroup);
		// An empty system-app list is not stored, so without root the key stays absent, or keeps a
		// list from an earlier call.
		if (systemAppGroup.size() > 0) {
			groups.put(SYSTEM_APP_GROUP, systemAppGroup);
		}
	}

	/**
	 * Adds or refreshes the user-app row for a newly installed package. Does nothing before the
	 * map is built. It also does nothing when the package is a system app, one that isKnownPackage
	 * reports, or a hidden private app, because createUserAppRecords then returns an empty list.
	 */
	public void onPackageAdded(Context context, PackageInfo packageInfo) {
		if (packageInfo == null || context == null || groups == null
				|| groups.size() <= 0) {
			return;
		}

		// A one-package map lets createUserAppRecords apply the same filters that initSummary uses
		// for all packages.
		Map<String, PackageInfo> packageMap = new HashMap<String, PackageInfo>();
		packageMap.put(packageInfo.packageName, packageInfo);
		List<BackupItem> records = createUserAppRecords(context, packageMap);
		if (records == null || records.size() <= 0) {
			return;
		}

		AppEntry newUserApp = (AppEntry) records.get(0);
		if (newUserApp == null) {
			return;
		}

		String userAppGroupName = "group_user_app";
		List<SummaryEntry> userAppGroup = groups.get(userAppGroupName);
		// With no user-app list yet, the row is stored in a fresh list and the method returns
		// before the broadcast.
		if (userAppGroup == null || userAppGroup.size() <= 0) {
			List<SummaryEntry> tmpUserAppGroup = new ArrayList<SummaryEntry>();

			SummaryEntry summaryEntry = new SummaryEntry();
			summaryEntry.groupName = userAppGroupName;
			summaryEntry.type = RecordType.TYPE_USER_APP;
			summaryEntry.packageName = newUserApp.getAppInfo().packageName;
			summaryEntry.data = newUserApp;
			tmpUserAppGroup.add(summaryEntry);

			groups.put(userAppGroupName, tmpUserAppGroup);
			return;
		}

		boolean exist = false;
		// Matching by package name means a reinstall updates the existing row and keeps its backup
		// records and label.
		for (SummaryEntry summaryEntry : userAppGroup) {
			if (summaryEntry.packageName.equals(newUserApp.getAppInfo().packageName)) {
				exist = true;
				summaryEntry.data = newUserApp;

				// Make sure the application has a name.
				AppInfo appInfo = newUserApp.getAppInfo();
				if (appInfo != null && !appInfo.hasAppName()) {
					appInfo.appName = BackupRecordManager.getInstance()
							.getAppLabelCached(context, appInfo.packageName);
				}
				break;
			}
		}
		if (!exist) {
			SummaryEntry summaryEntry = new SummaryEntry();
			summaryEntry.groupName = userAppGroupName;
			summaryEntry.type = RecordType.TYPE_USER_APP;
			summaryEntry.packageName = newUserApp.getAppInfo().packageName;
			summaryEntry.data = newUserApp;
			AppInfo appInfo = newUserApp.getAppInfo();
			// The label stays null when the package has no applicationInfo or no loadable label,
			// and appName is then set to null.
			String label = null;
			if (packageInfo.applicationInfo != null) {
				CharSequence appLabel = packageInfo.applicationInfo
						.loadLabel(context.getPackageManager());
				if (appLabel != null) {
					label = FileUtils.normalizeLabel(appLabel.toString());
				}
			}
			appInfo.appName = label;
			userAppGroup.add(summaryEntry);
		}
		// A failing broadcast is printed and swallowed, so the map update still stands.
		try {
			context.sendBroadcast(new Intent("com.evrotia.update.summaryView"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the live item of the removed package's user-app row. The row itself is dropped only
	 * when it holds no backup records, so an uninstalled app that has backups stays listed for
	 * restore.
	 */
	public void onPackageRemoved(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName) || context == null || groups == null
				|| groups.size() <= 0) {
			return;
		}

		String userAppGroupName = "group_user_app";
		List<SummaryEntry> userAppGroup = groups.get(userAppGroupName);
		if (userAppGroup == null || userAppGroup.size() <= 0) {
			return;
		}

		for (SummaryEntry entry : userAppGroup) {
			if (entry.packageName.equals(packageName)) {
				entry.data = null;
				if (entry.records == null || entry.records.size() <= 0) {
					// The removal inside the for-each is followed straight away by break, so the
					// iterator never advances over the changed list.
					userAppGroup.remove(entry);
				}
				// The broadcast is sent only when a matching row was found.
				try {
					context.sendBroadcast(new Intent("com.evrotia.update.summaryView"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Flattens every group list of the record into one list, skipping null or empty lists, and
	 * hands it to removeRecords; a null group iterator removes nothing.
	 */
	public void removeRecord(RestorableRecord record) {
		Iterator<List<BackupItem>> lists = record.groupIterator();
		if (lists != null) {
			List<BackupItem> items = new ArrayList<BackupItem>();
			List<BackupItem> list = null;
			while (lists.hasNext()) {
				list = lists.next();
				if (list != null && list.size() > 0) {
					for (BackupItem item : list) {
						items.add(item);
					}
				}
			}
			removeRecords(items);
		}
	}

	/**
	 * Deletes each given backup item from the summary. For every item it walks all groups and
	 * entries and removes one restorable record with the same mEntryId from each entry of the same
	 * type. It then prunes entries left with no records and no live data, and groups left empty.
	 */
	public void removeRecords(List<BackupItem> recordList) {
		if (recordList == null || recordList.size() <= 0 || groups == null
				|| groups.size() <= 0) {
			return;
		}
		List<SummaryEntry> entryList = null;
		List<RestorableItem> recList = null;
		Iterator<SummaryEntry> it;
		Iterator<RestorableItem> subit;
		Iterator<java.util.Map.Entry<String, List<SummaryEntry>>> groupit;
		java.util.Map.Entry<String, List<SummaryEntry>> group;
		SummaryEntry entry;
		RestorableItem restorableItem;
		// Group iteration restarts for each record, so a group removed while handling one record
		// is not visited for the next.
		for (BackupItem record : recordList) {
			groupit = groups.entrySet().iterator();
			while (groupit.hasNext()) {
				group = groupit.next();
				entryList = group.getValue();
				it = entryList.iterator();
				while (it.hasNext()) {
					entry = it.next();
					if (entry != null
							&& entry.type == record.getType()
							&& entry.records != null) {
						recList = entry.records;
						// Items with an empty mBackupTime are never matched, so they stay in the
						// summary.
						if (recList.size() > 0
								&& !TextUtils.isEmpty(record.mBackupTime)) {
							subit = recList.iterator();
							while (subit.hasNext()) {
								restorableItem = subit.next();
								// Only the first record with this mEntryId in each entry is
								// removed, because the loop breaks after one removal.
								if (restorableItem.mEntryId == record.mEntryId) {
									subit.remove();
									break;
								}
							}
						}
					}
					// Rows built by initSummary keep their live data and are never pruned here;
					// rows created only by applyRecords go once their last record does.
					if (entry.records != null && entry.data == null
							&& entry.records.size() <= 0) {
						it.remove();
					}
				}
				// Removing the emptied group through its iterator keeps the entry-set walk valid.
				if (entryList.size() <= 0) {
					groupit.remove();
				}
			}
		}
	}

	/**
	 * Merges the backup items of each record into the matching groups, then passes the map to the
	 * callback. With no records the callback still runs with the current map, which may be null.
	 * User-data and system-data items join the entry of the same RecordType, and app items join
	 * the entry with the same package name. A missing group or entry is created, so an entry
	 * created here has no live data.
	 */
	public void applyRecords(final List<BackupRecord> records,
							 final SummaryCallback callback) {
		if (records == null || records.isEmpty()) {
			if (callback != null) {
				callback.onSummaryLoaded(groups);
			}
			return;
		}
		if (groups == null) {
			groups = new HashMap<String, List<SummaryEntry>>();
		}

		// These local lists are changed in place, so only newly created ones need to be put into
		// the map.
		List<SummaryEntry> dataGroup = groups.get("group_user_data");
		List<SummaryEntry> systemDataGroup = groups.get("group_system_data");
		List<SummaryEntry> userAppGroup = groups.get("group_user_app");
		List<SummaryEntry> systemAppGroup = groups.get("group_system_app");

		for (BackupRecord r : records) {
			// One record may carry items in several groups; each group name is checked against all
			// four keys.
			for (String groupName : r.getGroupKeys()) {
				List<BackupItem> items = (List<BackupItem>) r.getGroupItems(groupName);
				if (items == null || items.isEmpty()) {
					continue;
				}
				if (groupName.equals("group_user_data")) {
					if (dataGroup == null) {
						dataGroup = new ArrayList<SummaryEntry>();
						groups.put("group_user_data", dataGroup);
					}

					for (BackupItem item : items) {
						RecordType type = item.getType();
						SummaryEntry simpleEntry = findEntryByType(type, dataGroup);
						if (simpleEntry == null) {
							simpleEntry = new SummaryEntry();
							simpleEntry.groupName = "group_user_data";
							simpleEntry.type = type;
							dataGroup.add(simpleEntry);
						}
						if (simpleEntry.records == null) {
							simpleEntry.records = new ArrayList<RestorableItem>();
							simpleEntry.records.add((RestorableItem) item);
						} else {
							simpleEntry.records.add((RestorableItem) item);
						}
						// Sorting after each add keeps records newest first; adding times 100 then
						// 300 leaves 300 at index 0. Each time must parse as a long, or the sort
						// throws.
						Collections.sort(simpleEntry.records,
								new RecordTimeComparator());
					}
				}
				if (groupName.equals("group_system_data")) {
					if (systemDataGroup == null) {
						systemDataGroup = new ArrayList<SummaryEntry>();
						groups.put("group_system_data", systemDataGroup);
					}

					for (BackupItem item : items) {
						RecordType type = item.getType();
						SummaryEntry simpleEntry = findEntryByType(type,
								systemDataGroup);
						if (simpleEntry == null) {
							simpleEntry = new SummaryEntry();
							simpleEntry.groupName = "group_system_data";
							simpleEntry.type = type;
							systemDataGroup.add(simpleEntry);
						}
						if (simpleEntry.records == null) {
							simpleEntry.records = new ArrayList<RestorableItem>();
							simpleEntry.records.add((RestorableItem) item);
						} else {
							simpleEntry.records.add((RestorableItem) item);
						}
						Collections.sort(simpleEntry.records,
								new RecordTimeComparator());
					}
				}
				if (groupName.equals("group_user_app")) {
					if (userAppGroup == null) {
						userAppGroup = new ArrayList<SummaryEntry>();
						groups.put("group_user_app", userAppGroup);
					}

					for (BackupItem item : items) {
						// User-app items must be AppRecord and system-app items AppRestoreEntry;
						// other types fail these casts.
						AppRecord appRecord = (AppRecord) item;
						String packageName = appRecord.getAppInfo().packageName;
						SummaryEntry simpleEntry = findEntryByPackage(packageName,
								userAppGroup);
						if (simpleEntry == null) {
							simpleEntry = new SummaryEntry();
							simpleEntry.groupName = "group_user_app";
							simpleEntry.type = RecordType.TYPE_USER_APP;
							simpleEntry.packageName = packageName;
							userAppGroup.add(simpleEntry);
						}
						if (simpleEntry.records == null) {
							simpleEntry.records = new ArrayList<RestorableItem>();
							simpleEntry.records.add((RestorableItem) item);
							// The label comes from the first record only; later records do not
							// change it.
							if (item instanceof AppRecord) {
								AppInfo info = ((AppRecord) item).getAppInfo();
								if (info != null) {
									simpleEntry.label = info.appName;
								}
							}
						} else {
							simpleEntry.records.add((RestorableItem) item);
						}
						Collections.sort(simpleEntry.records,
								new RecordTimeComparator());
					}
				}
				if (groupName.equals("group_system_app")) {
					if (systemAppGroup == null) {
						systemAppGroup = new ArrayList<SummaryEntry>();
						groups.put("group_system_app", systemAppGroup);
					}

					for (BackupItem item : items) {
						AppRestoreEntry appRecord = (AppRestoreEntry) item;
						String packageName = appRecord.getAppInfo().packageName;
						SummaryEntry simpleEntry = findEntryByPackage(packageName,
								systemAppGroup);
						if (simpleEntry == null) {
							simpleEntry = new SummaryEntry();
							simpleEntry.groupName = "group_system_app";
							simpleEntry.type = RecordType.TYPE_SYSTEM_APP;
							simpleEntry.packageName = packageName;
							systemAppGroup.add(simpleEntry);
						}
						if (simpleEntry.records == null) {
							simpleEntry.records = new ArrayList<RestorableItem>();
							simpleEntry.records.add((RestorableItem) item);
							if (item instanceof AppRestoreEntry) {
								AppInfo info = ((AppRestoreEntry) item).getAppInfo();
								if (info != null) {
									simpleEntry.label = info.appName;
								}
							}
						} else {
							simpleEntry.records.add((RestorableItem) item);
						}
						Collections.sort(simpleEntry.records,
								new RecordTimeComparator());
					}
				}
			}
		}
		if (callback != null) {
			callback.onSummaryLoaded(groups);
		}
	}

	/**
	 * Returns the first entry with an equal type, or null for a null or empty list; every entry in
	 * the list needs a non-null type.
	 */
	private static SummaryEntry findEntryByType(RecordType type,
												List<SummaryEntry> entryList) {
		if (entryList == null || entryList.isEmpty()) {
			return null;
		}

		for (SummaryEntry entry : entryList) {
			if (entry.type.equals(type)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the first entry whose packageName equals the given name, or null when the list or
	 * the name is empty; every entry in the list needs a non-null packageName.
	 */
	private static SummaryEntry findEntryByPackage(String packageName,
												   List<SummaryEntry> entryList) {
		if (entryList == null || entryList.isEmpty()
				|| TextUtils.isEmpty(packageName)) {
			return null;
		}

		for (SummaryEntry entry : entryList) {
			if (entry.packageName.equals(packageName)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by callers show up in later calls;
	 * null after clear.
	 */
	public Map<String, List<SummaryEntry>> getSummaryMap() {
		return groups;
	}

	/**
	 * Looks the package up first in the given map, then through PackageManager; returns null when
	 * it is not installed or its versionCode is below 96.
	 */
	private static StatefulBackupItem createLauncherSettingRecord(
			Context context, Map<String, PackageInfo> packageMap) {
		PackageInfo info = null;

		if (packageMap != null && packageMap.size() > 0) {
			info = packageMap.get("com.sytadex.go.launcherex");
		}

		if (info == null) {
			PackageManager pm = context.getPackageManager();
			try {
				info = pm.getPackageInfo("com.sytadex.go.launcherex", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		return info.versionCode >= 96 ? new LauncherSettingsEntry(
				context) : null;
	}

	/**
	 * Needs root. Picks the first home activity whose package is an installed system app that
	 * LauncherLayoutEntry does not exclude, and wraps it with its cached label; returns null when
	 * none qualifies.
	 */
	private static StatefulBackupItem createLauncherDataRecord(Context context) {
		if (context == null || !RootChecker.isRooted()) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = PackageUtils.getHomeActivities(context);

		AppInfo appInfo = null;
		PackageInfo pi = null;
		for (ResolveInfo info : activities) {
			// Home apps missing from the installed-package map of BackupRecordManager are skipped.
			pi = BackupRecordManager.getInstance().getInstalledPackages()
					.get(info.activityInfo.packageName);
			if (pi != null
					&& (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					&& !LauncherLayoutEntry.isExcludedPackage(pi.packageName)) {
				appInfo = new AppInfo(pi, pm);
				appInfo.appName = BackupRecordManager.getInstance()
						.getAppLabelCached(context, appInfo.packageName);
				break;
			}
		}

		return appInfo != null ? new LauncherLayoutEntry(context, appInfo) : null;
	}

	/**
	 * Turns each non-system package that isKnownPackage does not report into an AppEntry. Private
	 * apps are skipped unless FileUtils.showHiddenApps returns true. Returns null for a null or
	 * empty map, otherwise a list that may be empty.
	 */
	private static List<BackupItem> createUserAppRecords(Context context,
														 Map<String, PackageInfo> packageMap) {
		if (packageMap == null || packageMap.size() <= 0) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		boolean includeSystemApp = FileUtils.showHiddenApps();

		List<BackupItem> apps = new ArrayList<BackupItem>();

		AppInfo appInfo;
		// Walked under the lock the installed apps are reloaded under (RefreshAppsRunnable).
		synchronized (BackupRecordManager.getInstance().lock) {
			for (PackageInfo pi : packageMap.values()) {
				appInfo = new AppInfo(pi, pm);
				if (!appInfo.isSystemApp()
						&& !BackupRecordManager.getInstance().isKnownPackage(appInfo.packageName)) {
					AppEntry item = new AppEntry(context, appInfo);
					if (!includeSystemApp && item.getAppInfo().isPrivateApp()) {
						continue;
					}
					apps.add(item);
				}
			}
		}
		return apps;
	}

	/**
	 * Needs root and a map of more than one package, or returns null. Keeps system apps outside
	 * frameworkPath that isKnownPackage does not report, and gives each the normalized label from
	 * PackageManager.
	 */
	private List<BackupItem> createSystemAppRecords(
			Context context, Map<String, PackageInfo> packageMap) {
		if (packageMap == null || packageMap.size() <= 1
				|| !RootChecker.isRooted()) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		List<BackupItem> apps = new ArrayList<BackupItem>();

		AppInfo appInfo;
		synchronized (BackupRecordManager.getInstance().lock) {
			for (PackageInfo pi : packageMap.values()) {
				// Null values in the map are skipped.
				if (pi == null) {
					continue;
				}
				appInfo = new AppInfo(pi, pm);
				if (appInfo.isSystemApp()
						&& !appInfo.sourceDir.contains(frameworkPath)
						&& !BackupRecordManager.getInstance().isKnownPackage(appInfo.packageName)) {
					CharSequence appLabel = pi.applicationInfo.loadLabel(pm);
					if (appLabel != null) {
						appInfo.appName = FileUtils.normalizeLabel(appLabel.toString());
					}

					SystemAppBackupEntry version = new SystemAppBackupEntry(
							context, appInfo);
					apps.add(version);
				}
			}
		}
		return apps;
	}

	/**
	 * Empties and then drops the map. onPackageAdded, onPackageRemoved and removeRecords then do
	 * nothing until initSummary or applyRecords builds it again.
	 */
	public void clear() {
		if (groups == null) {
			groups = new HashMap<String, List<SummaryEntry>>();
		}
		groups.clear();
		groups = null;
	}
}
