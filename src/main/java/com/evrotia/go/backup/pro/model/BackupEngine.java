/*
 * Runs one backup job as a background worker. onWork counts the job's items, sets up progress
 * scaling, recreates a scratch database and makes sure a metadata record exists. Each doWork call
 * takes the next item and calls its backup method with this engine as the callback. The item
 * reports progress through onQuad and completion through onFlagged, which leads to finishItem
 * updating the counters and the percentage. onQuit marks items that never started as canceled,
 * writes a summary row, copies the scratch database into the backup directory, hands per-item
 * results to the listener and deletes the scratch database.
 */
package com.evrotia.go.backup.pro.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.AppBackupParams;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.CalendarEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.recent.data.SystemAppBackupEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;
import com.evrotia.go.backup.recent.data.RingtoneBackupData;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class BackupEngine extends BackgroundWorker implements DataCallback {

	private Context context;
	private NewBackup backupData;
	private ApkBackupItem config;
	private String backupPath;
	private DataCallback listener;

	private BackupDatabase database;
	private RecentBackupStore metaStore;
	/**
	 * progressBase is the percentage already credited to finished items. progressScale is the
	 * percent given to one unit of item weight, so the weights of all items add up to 100.
	 */
	private float progressBase;
	private float progressScale;

	private List<BackupItem> entries;
	private int total;
	/**
	 * Position of the last item taken from entries; onWork sets it to -1 before any item is taken.
	 */
	private int index;
	private StatefulBackupItem currentEntry;
	private int successCount;
	private int appSuccessCount;
	private int otherSuccessCount;

	/**
	 * User apps and system apps are counted apart because each kind shares one status row and
	 * shows its own done/total text.
	 */
	private int appCount = 0;
	private int appDone = 0;
	private int systemAppCount = 0;
	private int systemAppDone = 0;
	private boolean hasSystemApp = false;

	public BackupEngine(Context context, NewBackup backupData,
			ApkBackupItem config, DataCallback listener) {
		// The worker's name includes the backup id cast to int.
		super("BackupEngine" + (int) backupData.getId());
		if (context == null || config == null) {
			throw new IllegalArgumentException("BackupEngine invalid argument");
		}

		this.context = context;
		this.backupData = backupData;
		this.config = config;
		this.backupPath = FileUtils.getWorkDirPath(config.backupPath);
		this.listener = listener;
	}

	/**
	 * A null entry has weight 0, so it adds nothing to the percentage.
	 */
	private static int getProgressWeight(StatefulBackupItem entry) {
		return entry != null ? entry.getEntryProgressWeight() : 0;
	}

	/**
	 * Builds the status row for an entry, with the type's ordinal as its id. Apps are labelled
	 * with their kind followed by their description in parentheses. The title reads as "backing
	 * up" while the entry is running. Once every app of that kind is done, the title is only the
	 * kind label. Otherwise the title is the name.
	 */
	private BackupModel createModel(StatefulBackupItem entry, String status) {
		BackupModel result = new BackupModel();
		result.id = entry.getType().ordinal();
		result.detail = status;
		String name;
		if (entry instanceof SystemAppBackupEntry) {
			name = RecordType.getTypeLabel(context, RecordType.TYPE_SYSTEM_APP)
					+ context.getString(R.string.parenthesized_msg,
							entry.getDescription());
			result.type = RecordType.TYPE_SYSTEM_APP;
		} else if (entry instanceof AppEntry) {
			name = RecordType.getTypeLabel(context, RecordType.TYPE_USER_APP)
					+ context.getString(R.string.parenthesized_msg,
							entry.getDescription());
			result.type = RecordType.TYPE_USER_APP;
		} else {
			name = entry.getDescription();
			result.type = entry.getType();
		}
		BackupState state = entry.getState();
		// READY_TO_BACKUP skips the all-done checks, so a waiting entry always shows its own name.
		if (state == BackupState.READY_TO_BACKUP) {
			// do nothing
		} else if (state == BackupState.BACKUPING) {
			result.title = context.getString(R.string.state_backingup,
					name);
			return result;
		} else if (entry instanceof AppEntry
				&& !(entry instanceof SystemAppBackupEntry)
				&& appDone == appCount) {
			result.title = RecordType.getTypeLabel(context,
					RecordType.TYPE_USER_APP);
			return result;
		} else if (entry instanceof SystemAppBackupEntry
				&& systemAppDone == systemAppCount) {
			result.title = RecordType.getTypeLabel(context,
					RecordType.TYPE_SYSTEM_APP);
			return result;
		}
		result.title = name;
		return result;
	}

	/**
	 * Example: weights 1, 1 and 2 give a scale of 100/4 = 25. While the second item is at rate 0.5
	 * after the first finished, progress = 25 + 1*25*0.5 = 37.5, which truncates to 37.
	 */
	private void reportProgress(float rate, StatefulBackupItem entry,
			String status) {
		if (listener != null) {
			// Rate 0 always shows the preparing text. For apps, the done/total text below replaces
			// any status, so the caller's status only shows for other items.
			if (rate == 0.0f) {
				status = context.getString(R.string.msg_preparing);
			}
			int progress = (int) (progressBase + getProgressWeight(entry)
					* progressScale * rate);

			if (entry instanceof AppEntry
					&& !(entry instanceof SystemAppBackupEntry)) {
				status = context.getString(R.string.progress_detail, appDone,
						appCount);
			} else if (entry instanceof SystemAppBackupEntry) {
				status = context.getString(R.string.progress_detail,
						systemAppDone, systemAppCount);
			}

			BackupModel start = createModel(entry, status);
			listener.onQuad(progress, entry, start, null);
		}
	}

	/**
	 * The done counters rise before the final report, so the done/total text already includes this
	 * item.
	 */
	private void finishItem(StatefulBackupItem entry, BackupState result) {
		if (entry == null || result == null) {
			return;
		}
		entry.setState(result);

		if (entry instanceof AppEntry && !(entry instanceof SystemAppBackupEntry)) {
			appDone++;
		} else if (entry instanceof SystemAppBackupEntry) {
			systemAppDone++;
		}
		if (result == BackupState.BACKUP_SUCCESSFUL) {
			successCount++;
			// Any AppEntry instance counts toward appSuccessCount. Every other item counts toward
			// otherSuccessCount.
			if (entry instanceof AppEntry) {
				appSuccessCount++;
			} else if (entry != null) {
				otherSuccessCount++;
			}
		}
		reportProgress(1.0f, entry, context.getString(R.string.state_finished));
		// The base advances after the rate-1 report, which therefore already shows the item's full
		// weight. Moving it earlier would count the item twice.
		progressBase += getProgressWeight(entry) * progressScale;

		setState(EngineState.COMPLETED);
		sendProcessMessage();
	}

	/**
	 * Stores app version, OS release, database version, root flag, backup time, a batch flag (set
	 * when there is more than one item) and the record type into metaStore. It returns the new row
	 * id, which becomes the recordId. If the package lookup fails, the two version columns are
	 * left out.
	 */
	private int insertSoftwareInfo() {
		ContentValues cvs = new ContentValues();
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			cvs.put("software_version",
					packageInfo.versionCode);
			cvs.put("software_version_name",
					packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		cvs.put("os_version", Build.VERSION.RELEASE);
		cvs.put("db_version", BackupDatabase.getVersion());
		cvs.put("is_root", config.rooted);
		// The backup uses its own date when one is set, otherwise the current time. The Calendar
		// round trip returns that same instant in milliseconds.
		Date backupDate = backupData.getDate() == null ? new Date()
				: backupData.getDate();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(backupDate);
		long backupTime = rightNow.getTimeInMillis();
		cvs.put("backup_time", backupTime);

		if (entries.size() <= 1)
			cvs.put("is_batch_backup", 0);
		else
			cvs.put("is_batch_backup", 1);

		cvs.put("record_type", backupData.recordType);
		return metaStore.insertInfoRow("software_version", cvs);
	}

	private boolean hasNextEntry() {
		// Relies on total having been set in onWork; index + 1 < total means at least one item is
		// left to take.
		return entries != null && entries.size() > 0 && index + 1 < total;
	}

	private StatefulBackupItem nextEntry() {
		if (!hasNextEntry()) {
			return null;
		}
		// The pre-increment leaves index pointing at the returned entry, which onQuit relies on
		// when it cancels the rest.
		return (StatefulBackupItem) entries.get(++index);
	}

	private void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * Writes a summary row into the scratch database, so it must run before closeDatabase. The row
	 * holds the same version and time values as insertSoftwareInfo, plus the app and other success
	 * counts.
	 */
	private boolean saveDatabaseInfo() {
		ContentValues cvs = new ContentValues();
		cvs.put("mimetype", 9);
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			cvs.put("date1", packageInfo.versionCode);
			cvs.put("date2", packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		cvs.put("date3", Build.VERSION.RELEASE);
		cvs.put("data4", BackupDatabase.getVersion());

		Date backupDate = backupData.getDate() == null ? new Date()
				: backupData.getDate();
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(backupDate);
		long backupTime = rightNow.getTimeInMillis();
		cvs.put("date5", backupTime);
		cvs.put("date6", config.rooted);
		cvs.put("date7", appSuccessCount);
		cvs.put("date8", otherSuccessCount);

		// The size is the backup directory plus the scratch database file, and it is only stored
		// when the directory exists.
		File backup = new File(backupPath);
		if (backup.exists()) {
			long size = FileUtils.getFileSize(backup.getAbsolutePath());
			File dbFile = context.getDatabasePath(BackupDatabase.getDbName());
			if (dbFile != null) {
				size += dbFile.length();
			}
			cvs.put("date9", size);
		}

		return database.insertInfo(cvs);
	}

	/**
	 * First collects successful items from the backup's groups that are not selected, and reports
	 * them as successful. Then it adds one result per engine entry, with error results kept at the
	 * front in their original order.
	 */
	private ResultBean[] buildResults() {
		List<ResultBean> results = new ArrayList<ResultBean>();
		Iterator<List<BackupItem>> iter = backupData.groupIterator();
		List<BackupItem> group = new ArrayList<BackupItem>();
		while (iter.hasNext()) {
			group = iter.next();
			for (BackupItem item : group) {
				if (!item.isSelected()
						&& ((StatefulBackupItem) item).getState() == BackupState.BACKUP_SUCCESSFUL) {
					ResultBean bean = new ResultBean();
					bean.success = true;
					bean.name = item.getDescription();
					bean.state = BackupState.BACKUP_SUCCESSFUL;
					bean.type = item.getType();
					bean.resultText = context.getString(R.string.backup_successful);
					if (item instanceof AppEntry) {
						bean.packageName = ((AppEntry) item).getAppInfo().packageName;
					} else {
						bean.packageName = "";
					}
					results.add(bean);
				}
			}
		}
		// With no entries, it returns only the results gathered above, or null when there are
		// none.
		if (FileUtils.isEmpty(entries) && results.size() > 0) {
			return results.toArray(new ResultBean[results.size()]);
		} else if (FileUtils.isEmpty(entries)) {
			return null;
		}

		int size = entries.size();
		int errorIndex = 0;
		for (int i = 0; i < size; i++) {
			StatefulBackupItem entry = (StatefulBackupItem) entries.get(i);
			BackupState state = entry.getState();
			ResultBean bean = new ResultBean();
			bean.success = state == BackupState.BACKUP_SUCCESSFUL;
			bean.name = entry.getDescription();
			bean.state = state;
			bean.type = entry.getType();
			if (entry instanceof AppEntry) {
				bean.packageName = ((AppEntry) entry).getAppInfo().packageName;
			} else {
				bean.packageName = "";
			}
			if (state == BackupState.BACKUP_CANCELED) {
				bean.resultText = context.getString(R.string.msg_result_canceled);
			} else if (state == BackupState.BACKUP_ERROR_OCCURRED) {
				if (entry instanceof ContactsEntry) {
					bean.resultText = context
							.getString(R.string.msg_result_handle_contacts_failed);
				} else if (entry instanceof SmsEntry) {
					bean.resultText = context
							.getString(R.string.msg_result_handle_sms_failed);
				} else if (entry instanceof CallLogEntry) {
					bean.resultText = context
							.getString(R.string.msg_result_handle_call_log_failed);
				} else if (entry instanceof MmsEntry) {
					bean.resultText = context
							.getString(R.string.msg_result_handle_mms_failed);
				} else if (entry instanceof RingtoneBackupData) {
					bean.resultText = context
							.getString(R.string.msg_result_handle_ringtone_failed);
				} else if (entry instanceof CalendarEntry) {
					bean.resultText = this.context
							.getString(R.string.msg_result_handle_calendar_failed);
				} else {
					bean.resultText = context
							.getString(R.string.msg_result_unknown_error);
				}
				// Example: entries [ok, error, ok] give add(0) → [ok0], then add(0) → [err1, ok0]
				// with errorIndex 1, then add(2) → [err1, ok0, ok2].
				results.add(errorIndex, bean);
				errorIndex++;
				continue;
			} else if (state == BackupState.BACKUP_FAILURE_APP_RUNNING) {
				bean.resultText = context.getString(R.string.msg_result_fail_app_running);
			} else {
				bean.resultText = context.getString(R.string.backup_successful);
			}
			results.add(i, bean);
		}

		return results.toArray(new ResultBean[results.size()]);
	}

	/**
	 * Returns one waiting row per non-app entry, plus one row for user apps and one for system
	 * apps, each built from the first entry of its kind. Returns null when there are no entries.
	 */
	private List<BackupModel> buildInitialStatus() {
		if (!FileUtils.isEmpty(entries)) {
			List<BackupModel> starts = new ArrayList<BackupModel>();
			BackupModel appStart = null;
			BackupModel systemAppStart = null;

			for (BackupItem entry : entries) {
				String status;
				status = context.getString(R.string.state_waiting);
				// user apps and system apps each share a single status row
				if (entry instanceof AppEntry) {
					if (entry instanceof SystemAppBackupEntry) {
						if (systemAppStart == null) {
							systemAppStart = createModel(
									(StatefulBackupItem) entry, status);
							starts.add(systemAppStart);
						}
						continue;
					} else {
						if (appStart == null) {
							appStart = createModel((StatefulBackupItem) entry,
									status);
							starts.add(appStart);
						}
						continue;
					}

				}
				starts.add(createModel((StatefulBackupItem) entry, status));
			}
			return starts;
		}
		return null;
	}

	@Override
	protected final void onWork() {
		entries = backupData.getItems();
		total = entries != null ? entries.size() : 0;
		successCount = 0;
		appSuccessCount = 0;
		otherSuccessCount = 0;
		appCount = 0;
		if (!FileUtils.isEmpty(entries)) {
			for (BackupItem bean : entries) {
				if (bean instanceof AppEntry
						&& !(bean instanceof SystemAppBackupEntry)) {
					appCount++;
				}
			}
		}
		systemAppCount = 0;
		if (!FileUtils.isEmpty(entries)) {
			for (BackupItem bean : entries) {
				if (bean instanceof SystemAppBackupEntry) {
					systemAppCount++;
				}
			}
		}
		appDone = 0;
		systemAppDone = 0;
		index = -1;
		currentEntry = null;
		progressBase = 0.0f;
		int weight = 0;
		if (entries != null && entries.size() > 0) {
			for (BackupItem entry : entries) {
				weight += getProgressWeight((StatefulBackupItem) entry);
			}
			// Scaling by 100/weight makes the whole job reach 100. A total weight of 0 falls back
			// to a scale of 1.
			if (weight > 0) {
				progressScale = 100.0f / weight;
			} else {
				progressScale = 1.0f;
			}
		} else {
			progressScale = 1;
		}

		File backup = new File(backupPath);
		if (!backup.exists()) {
			backup.mkdirs();
		}
		// Deletes any leftover scratch database, so the summary and results cover only this job.
		File dbFile = context.getDatabasePath(BackupDatabase.getDbName());
		if (dbFile != null && dbFile.exists()) {
			dbFile.delete();
		}
		database = new BackupDatabase(context, BackupDatabase.getDbName(),
				BackupDatabase.getVersion());
		database.open();
		metaStore = new RecentBackupStore(context, backupPath);
		// A recordId of -1 makes a new metadata record. Any other value reuses the backup's
		// existing record.
		if (backupData.recordId == -1) {
			config.recordId = insertSoftwareInfo();
			backupData.recordId = config.recordId;
		} else {
			config.recordId = backupData.recordId;
		}

		if (listener != null) {
			// The listener gets the initial status rows before any item starts.
			listener.onPair(buildInitialStatus(), null);
		}
	}

	/**
	 * Pair callbacks from items are ignored.
	 */
	@Override
	public final void onPair(Object start, Object dest) {
	}

	/**
	 * Items report progress here. The first argument must be a Float rate between 0 and 1, and the
	 * text of start becomes the status.
	 */
	@Override
	public final void onQuad(Object progress, Object model, Object start,
			Object dest) {
		String status = start != null ? start.toString() : null;
		reportProgress((Float) progress, (StatefulBackupItem) model, status);
	}

	/**
	 * Runs at the end of the work. Unless it ended gracefully, items never started are marked
	 * canceled so they still show up in the results.
	 */
	@Override
	protected final void onQuit(boolean gracefully) {
		if (!gracefully) {
			StatefulBackupItem entry = nextEntry();
			while (entry != null) {
				entry.setState(BackupState.BACKUP_CANCELED);
				entry = nextEntry();
			}
		}

		// The summary is written while the database is open, then the database is closed so its
		// file can be copied into the backup directory.
		saveDatabaseInfo();
		closeDatabase();

		FileUtils.copyFile(
				context.getDatabasePath(BackupDatabase.getDbName()).getPath(),
				backupPath + BackupDatabase.getDbName());

		if (listener != null) {
			// Canceled and failed items are included in total, so any of them makes the overall
			// result false.
			boolean result = total == successCount;
			listener.onFlagged(result, buildResults(),
					Boolean.valueOf(hasSystemApp));
		}
		// The scratch database is deleted once the results have been delivered.
		closeDatabase();
		context.deleteDatabase(BackupDatabase.getDbName());
		super.onQuit(gracefully);

	}

	/**
	 * An item reports its completion here. System app entries keep the state they set themselves;
	 * for every other entry the boolean result chooses success or error.
	 */
	@Override
	public final void onFlagged(boolean result, Object results, Object extra) {
		BackupState cur;
		if (currentEntry instanceof SystemAppBackupEntry) {
			cur = currentEntry.getState();
		} else {
			cur = result ? BackupState.BACKUP_SUCCESSFUL
					: BackupState.BACKUP_ERROR_OCCURRED;
		}
		finishItem(currentEntry, cur);
	}

	@Override
	protected final boolean checkWork() {
		return hasNextEntry();
	}

	/**
	 * Takes exactly one item per call and advances index through nextEntry.
	 */
	@Override
	protected final void doWork() {
		setState(EngineState.WORKING);

		StatefulBackupItem entry = nextEntry();
		if (entry != null) {
			// If there is no record yet, it tries the insert again. When that also fails, the item
			// is finished as an error without running.
			if (config.recordId <= 0) {
				config.recordId = insertSoftwareInfo();
				backupData.recordId = config.recordId;
				if (config.recordId <= 0) {
					finishItem(entry, BackupState.BACKUP_ERROR_OCCURRED);
					return;
				}
			}
			currentEntry = entry;
			reportProgress(0, currentEntry, null);

			boolean result;
			// App entries get AppBackupParams, which also carry config.dataType; all other entries
			// get plain BackupParams.
			if (entry instanceof AppBackupEntry
					|| entry instanceof AppEntry) {
				if (entry instanceof SystemAppBackupEntry) {
					hasSystemApp = true;
				}
				AppBackupParams params = new AppBackupParams();
				params.store = metaStore;
				params.recordId = config.recordId;
				params.database = database;
				params.backupPath = backupPath;
				params.rooted = config.rooted;
				params.dataType = config.dataType;
				result = entry.backup(context, params, this);
			} else {
				BackupParams params = new BackupParams();
				params.store = metaStore;
				params.recordId = config.recordId;
				params.database = database;
				params.backupPath = backupPath;
				params.rooted = config.rooted;
				result = entry.backup(context, params, this);
			}
			// On true, nothing is finished here; finishItem then runs only when the item calls
			// onFlagged.
			if (!result) {
				finishItem(currentEntry, BackupState.BACKUP_ERROR_OCCURRED);
			}
		}
	}

	/**
	 * Uses the current item's description, or an empty string before any item has started.
	 */
	@Override
	public final String getStatusText() {
		return context.getString(R.string.msg_backing_up,
				currentEntry != null ? currentEntry.getDescription() : "", "");
	}

}
