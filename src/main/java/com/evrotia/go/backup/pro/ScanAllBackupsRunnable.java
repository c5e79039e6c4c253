/*
 * Background scan that turns found backup locations into saved restorable records. It reads the
 * known folder names into the translate file and lists the backup directories under each found
 * path. It chooses which directories to keep, builds a RestorableRecord for each kept path, then
 * saves every non-empty record to the database and the activity's backup manager. Each normal path
 * through the method ends by sending 4099 to the activity's handler, with either null or the list
 * of saved records.
 */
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

final class ScanAllBackupsRunnable implements Runnable {

	final ScanAllBackupsActivity activity;

	ScanAllBackupsRunnable(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A null or empty foundBackups skips all work and reports null straight away.
		if (activity.foundBackups != null
				&& activity.foundBackups.size() > 0) {
			String storagePaths[] = FileUtils.getStoragePaths();
			TreeSet sortedPathSet = ScanAllBackupsActivity
					.toSortedPathSet(activity, storagePaths);
			List<String> paths = new ArrayList<String>();
			List<RestorableRecord> records = new ArrayList<RestorableRecord>();
			List<String> savedNames = new ArrayList<String>();
			List<String> folderNames = BackupRecordManager.readFolderNames(
					activity, storagePaths);
			// The old translate file is always deleted first. It is rewritten only when folder
			// names exist, so with none the file stays deleted.
			BackupRecordManager.deleteTranslateFile();
			if (folderNames != null && folderNames.size() > 0) {
				BackupRecordManager.writeTranslateFile(folderNames);
			} else {
				// An empty list is turned into null so that every ordinary directory below takes
				// the add-all branch instead of the name-matching branches.
				folderNames = null;
			}
			boolean flag = false;
			for (Iterator iterator = activity.foundBackups.iterator(); iterator
					.hasNext();) {
				String foundPath = (String) iterator.next();
				File backupDirs[] = ScanAllBackupsActivity.listBackupDirs(activity, foundPath);
				// flag makes updateRecordState run at most once, for the first found path that has
				// at least one backup directory.
				if (!flag && backupDirs != null && backupDirs.length > 0) {
					flag = true;
					PurchaseHelper.updateRecordState(activity, true);
				}
				// A null or empty listing skips this found path entirely.
				if (backupDirs == null || backupDirs.length <= 0) {
					continue;
				}
				for (File file : backupDirs) {
					String dirName = file.getName();
					// Schedule and merged backup folders go to renameWithRandomSuffix whatever the known
					// names.
					if (dirName.equals("schedule_backup")
							|| dirName.equals("smart_merged_backup")) {
						ScanAllBackupsActivity.renameWithRandomSuffix(file, folderNames, paths);
					} else if (folderNames == null) {
						// With no known names, each remaining directory is kept as its absolute
						// path with a separator appended.
						paths.add(FileUtils.appendSeparator(file.getAbsolutePath()));
					} else if (folderNames.contains(dirName)) {
						// An exact match with a known name goes to collectMissingRecord instead of
						// being added here.
						ScanAllBackupsActivity.collectMissingRecord(file, dirName, folderNames,
								paths, storagePaths);
					} else {
						// add only when no known folder name contains this one
						boolean knownMatch = false;
						// This is a substring test: with the known name "work_backup", a directory
						// named "work" counts as known and is skipped, while one named "other" is
						// added.
						for (String name : folderNames) {
							if (name.contains(dirName)) {
								knownMatch = true;
								break;
							}
						}
						if (!knownMatch) {
							paths.add(FileUtils.appendSeparator(file
									.getAbsolutePath()));
						}
					}
				}
			}
			// Writes folderNames again after the scan, replacing the copy written before it.
			if (folderNames != null && folderNames.size() > 0) {
				BackupRecordManager.deleteTranslateFile();
				BackupRecordManager.writeTranslateFile(folderNames);
			}
			// When no directory was kept, the scan reports null.
			if (paths.size() <= 0) {
				Message.obtain(activity.handler, 4099, null)
						.sendToTarget();
			} else {
				for (String path : paths) {
					RestorableRecord record = new RestorableRecord(
							activity, path);
					// Each kept path becomes a RestorableRecord, and records reporting isEmpty are
					// dropped so that nothing empty is saved.
					if (!record.isEmpty()) {
						records.add(record);
					}
				}
				if (records.size() <= 0) {
					Message.obtain(activity.handler, 4099, null)
							.sendToTarget();
				} else {
					String backupRoot = FileUtils.getBackupRootPath(activity);
					// Saving needs a backup root, and TextUtils.isEmpty treats both null and "" as
					// missing, so the scan reports null and saves nothing.
					if (TextUtils.isEmpty(backupRoot)) {
						Message.obtain(activity.handler, 4099, null)
								.sendToTarget();
					} else {
						String newBackupDir = BackupRecordManager
								.getNewBackupDir(backupRoot)
								.getAbsolutePath();
						// All records in this pass share one RecentBackupStore opened on the new
						// backup directory under the root; the finally block below closes it.
						RecentBackupStore store = new RecentBackupStore(
								activity,
								newBackupDir);
						List<RestorableRecord> savedRecords = new ArrayList<RestorableRecord>();
						try {
							for (RestorableRecord record : records) {
								// Sending the record's path as 4097 lets the screen show which
								// backup is being processed before its save starts.
								Message.obtain(
										activity.handler,
										4097,
										record.getPath())
										.sendToTarget();
								// This inner try is per record. A failure in addRecord, the save
								// or the recent-record load is printed, that record stays out of
								// savedRecords even if addRecord already ran, and the loop moves
								// on.
								try {
									activity.backupManager
											.addRecord(record);
									// A null return from the save adds no name, so savedNames can
									// be shorter than the number of saved records.
									String savedName = BackupRecordManager
											.saveRecordToDb(
													record,
													activity,
													store,
													ScanAllBackupsActivity
															.getRecordType(record),
													false,
													sortedPathSet);
									if (savedName != null) {
										savedNames.add(savedName);
									}
									BackupRecord recentRecord = store
											.loadLatestRecord(
													activity,
													record
															.getPath(),
													storagePaths);
									// The latest record the store holds for this path becomes the
									// manager's recent record.
									activity.backupManager
											.addRecentRecord(recentRecord);
									savedRecords.add(record);
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
							// Unlike the two earlier writes, this one is not preceded by
							// deleteTranslateFile.
							if (savedNames.size() > 0) {
								BackupRecordManager
										.writeTranslateFile(savedNames);
							}
						} catch (Exception exception) {
							// The store is still closed and the result still sent.
							exception.printStackTrace();
						} finally {
							store.close();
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
