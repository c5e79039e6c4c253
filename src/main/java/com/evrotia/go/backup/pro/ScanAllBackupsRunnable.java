package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Turns the found backup folders into records and saves them. Each normal path ends with one 4099
 * message: null when nothing usable is found, else the record list.
 */
final class ScanAllBackupsRunnable implements Runnable {

	final ScanAllBackupsActivity activity;

	ScanAllBackupsRunnable(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.foundBackups != null
				&& activity.foundBackups.size() > 0) {
			String as1[] = FileUtils.getStoragePaths();
			TreeSet treeset = ScanAllBackupsActivity
					.toSortedPathSet(activity, as1);
			List<String> paths = new ArrayList<String>();
			List<RestorableRecord> records = new ArrayList<RestorableRecord>();
			List<String> savedNames = new ArrayList<String>();
			List<String> list3 = BackupRecordManager.readFolderNames(
					activity, as1);
			// The translate file is rebuilt from the current folder names before scanning.
			BackupRecordManager.deleteTranslateFile();
			if (list3 != null && list3.size() > 0) {
				BackupRecordManager.writeTranslateFile(list3);
			} else {
				// An empty list is treated like null, so later checks only test for null.
				list3 = null;
			}
			boolean flag = false;
			for (Iterator iterator = activity.foundBackups.iterator(); iterator
					.hasNext();) {
				String s = (String) iterator.next();
				File afile[] = ScanAllBackupsActivity.listBackupDirs(activity, s);
				// Backups are marked as found once, on the first folder with any entries.
				if (!flag && afile != null && afile.length > 0) {
					flag = true;
					PurchaseHelper.updateRecordState(activity, true);
				}
				if (afile == null || afile.length <= 0) {
					continue;
				}
				for (File file : afile) {
					String s1 = file.getName();
					// Schedule and merged backup folders go to renameWithRandomSuffix whatever the known
					// names.
					if (s1.equals("schedule_backup")
							|| s1.equals("smart_merged_backup")) {
						ScanAllBackupsActivity.renameWithRandomSuffix(file, list3, paths);
					} else if (list3 == null) {
						paths.add(FileUtils.appendSeparator(file.getAbsolutePath()));
					} else if (list3.contains(s1)) {
						ScanAllBackupsActivity.collectMissingRecord(file, s1, list3,
								paths, as1);
					} else {
						// add only when no known folder name contains this one
						boolean flag1 = false;
						// Substring match: with the known name "full_a", an entry "full" is
						// skipped.
						for (String name : list3) {
							if (name.contains(s1)) {
								flag1 = true;
								break;
							}
						}
						if (!flag1) {
							paths.add(FileUtils.appendSeparator(file
									.getAbsolutePath()));
						}
					}
				}
			}
			// Writes list3 again after the scan, replacing the copy written before it.
			if (list3 != null && list3.size() > 0) {
				BackupRecordManager.deleteTranslateFile();
				BackupRecordManager.writeTranslateFile(list3);
			}
			if (paths.size() <= 0) {
				Message.obtain(activity.handler, 4099, null)
						.sendToTarget();
			} else {
				for (String s3 : paths) {
					RestorableRecord restorablerecord = new RestorableRecord(
							activity, s3);
					// Records with nothing restorable are dropped.
					if (!restorablerecord.isEmpty()) {
						records.add(restorablerecord);
					}
				}
				if (records.size() <= 0) {
					Message.obtain(activity.handler, 4099, null)
							.sendToTarget();
				} else {
					String s2 = FileUtils.getBackupRootPath(activity);
					// Without a backup root the records have nowhere to be stored, so the result
					// is empty.
					if (TextUtils.isEmpty(s2)) {
						Message.obtain(activity.handler, 4099, null)
								.sendToTarget();
					} else {
						String s4 = BackupRecordManager
								.getNewBackupDir(s2)
								.getAbsolutePath();
						RecentBackupStore recentbackupstore = new RecentBackupStore(
								activity,
								s4);
						List<RestorableRecord> savedRecords = new ArrayList<RestorableRecord>();
						try {
							for (RestorableRecord restorablerecord1 : records) {
								// One progress message per record, sent before it is added and
								// saved.
								Message.obtain(
										activity.handler,
										4097,
										restorablerecord1.getPath())
										.sendToTarget();
								try {
									activity.backupManager
											.addRecord(restorablerecord1);
									String s5 = BackupRecordManager
											.saveRecordToDb(
													restorablerecord1,
													activity,
													recentbackupstore,
													ScanAllBackupsActivity
															.getRecordType(restorablerecord1),
													false,
													treeset);
									// Only non-null names from saveRecordToDb are collected.
									if (s5 != null) {
										savedNames.add(s5);
									}
									BackupRecord backuprecord = recentbackupstore
											.loadLatestRecord(
													activity,
													restorablerecord1
															.getPath(),
													as1);
									activity.backupManager
											.addRecentRecord(backuprecord);
									savedRecords.add(restorablerecord1);
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
							// Unlike the earlier writes, no deleteTranslateFile comes before this
							// one.
							if (savedNames.size() > 0) {
								BackupRecordManager
										.writeTranslateFile(savedNames);
							}
						} catch (Exception exception) {
							// The store is still closed and the result still sent.
							exception.printStackTrace();
						} finally {
							recentbackupstore.close();
						}
						// savedRecords holds only the records that were added and saved.
						Message.obtain(activity.handler, 4099,
								savedRecords).sendToTarget();
					}
				}
			}
		} else {
			Message.obtain(activity.handler, 4099, null).sendToTarget();
		}
	}
}
