/*
 * Runs one cloud backup on the BackgroundTask thread in two phases. execute first uploads the
 * listed files of each pending ONLINE_BACKUP task straight to the storage root. It then backs the
 * remaining tasks up through BackupEngine into a fresh cache directory, merges older records into
 * the new databases and uploads that directory. The engine is also BackupEngine's DataCallback:
 * onPair and onQuad are forwarded to the listener, while onFlagged only releases backupDone for
 * backupLocally. Task states are written to the task database as each step starts and ends.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupEngine;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskItem;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.recent.database.BackupDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 云备份上传引擎：按任务数据库，先像本地备份一样把选中的数据备份到一个临时目录（连同记录这些备份的
 * 备份数据库），再把目录中的文件上传到云上的备份目录，备份数据库最后上传。任务中已列出文件的项直接上传这些文件。
 * 监听者先收到 onPair(行列表)，然后 onQuad(百分比, 项, 行, null)，最后 onFlagged(是否全部成功, 行, 备份数据库文件)。
 */
public final class CloudUploadEngine extends CloudEngine {
	private final File taskDbFile;
	private final File backupDbFile;
	/**
	 * Created just before BackupEngine starts and released by onFlagged; backupSucceeded is set
	 * before the countdown, so the waiting thread reads the final value.
	 */
	private CountDownLatch backupDone;
	private volatile boolean backupSucceeded;

	public CloudUploadEngine(Context context, File taskDbFile, File backupDbFile, DataCallback listener) {
		super("CloudUploadEngine", context, taskDbFile, listener);
		this.taskDbFile = taskDbFile;
		this.backupDbFile = backupDbFile;
	}

	public void suspend() {
		setPaused(true);
	}

	public void resume() {
		setPaused(false);
	}

	private static boolean matches(TaskItem task, BackupItem item) {
		if (task.itemType != item.getType()) {
			return false;
		}
		// params[1], when present and not the text null, restricts an AppInfoHolder item to that
		// package. For example, params {"Maps", "com.example.maps"} selects only the app with that
		// package name, while items of other classes still match by type alone.
		Object packageName = task.params != null && task.params.length > 1 ? task.params[1] : null;
		if (item instanceof AppInfoHolder && packageName != null && !"null".equals(packageName)) {
			return ((AppInfoHolder) item).getAppInfo() != null
					&& packageName.equals(((AppInfoHolder) item).getAppInfo().packageName);
		}
		return true;
	}

	private static void listFiles(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isDirectory()) {
					listFiles(c, out);
				} else {
					out.add(c);
				}
			}
		}
	}

	/** 像本地备份一样把任务中的数据备份到目录 dir */
	private boolean backupLocally(List<TaskItem> localTasks, File dir) {
		NewBackup record = BackupRecordManager.getInstance().startCollect(context, new BackupType(124));
		if (record == null) {
			return false;
		}
		// All items start deselected; each item matching any task is selected once, and found
		// counts items, not tasks.
		record.setAllSelected(false);
		int found = 0;
		for (BackupItem item : record.getAllItems()) {
			for (TaskItem task : localTasks) {
				if (matches(task, item)) {
					item.setSelected(true);
					found++;
					break;
				}
			}
		}
		if (found == 0) {
			return false;
		}
		ApkBackupItem config = new ApkBackupItem();
		config.backupPath = dir.getAbsolutePath();
		config.rooted = false;
		// The latch exists before the engine starts, so an early onFlagged cannot be lost; this
		// thread blocks until BackupEngine reports, and an interrupt counts as failure.
		backupDone = new CountDownLatch(1);
		new BackupEngine(context, record, config, this).start();
		try {
			backupDone.await();
		} catch (InterruptedException e) {
			return false;
		}
		return backupSucceeded;
	}

	private static final String APP_COLUMNS = "app_name,app_package,app_path,app_data_path,app_icon,app_version_code,"
			+ "app_version_name,app_code_size,app_cache_size,app_data_size,app_type,app_apk_file,app_data_file,apk_md5";
	private static final String DATA_COLUMNS = "mimetype,date1,date2,date3,data4,date5,date6,date7,date8,date9,date10,"
			+ "date11,date12,date13,date14,date15";

	/**
	 * 上次上传的库 oldDb 中本次没有重新备份的应用与数据并入本次的库 newDb，使上传后的库仍列出云上所有的项。
	 * recent 为 true 时两者是备份目录的索引库：取旧库最后一次记录的项，归入本次的记录.
	 */
	private static void mergeOldRecords(File newDb, File oldDb, boolean recent) {
		// Nothing is merged when either file is missing, so a first upload keeps only the new
		// records.
		if (oldDb == null || !oldDb.exists() || !newDb.exists()) {
			return;
		}
		String app = APP_COLUMNS;
		String data = DATA_COLUMNS;
		String oldApp = APP_COLUMNS;
		String oldData = DATA_COLUMNS;
		String ofRecord = "";
		// Example with recent true: if old's latest info_table _id is 7 and main's highest is 12,
		// old rows with record_id 7 whose package or mimetype main lacks are copied in with
		// record_id 12.
		if (recent) {
			app += ",app_backup_type,is_cover,backup_size,backup_time,record_id";
			data += ",is_cover,backup_size,record_id";
			oldApp += ",app_backup_type,is_cover,backup_size,backup_time,(SELECT MAX(_id) FROM main.info_table)";
			oldData += ",is_cover,backup_size,(SELECT MAX(_id) FROM main.info_table)";
			ofRecord = " AND record_id = (SELECT MAX(_id) FROM old.info_table)";
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(newDb.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			db.execSQL("ATTACH DATABASE ? AS old", new Object[] { oldDb.getAbsolutePath() });
			db.execSQL("INSERT INTO main.app_table (" + app + ") SELECT " + oldApp + " FROM old.app_table"
					+ " WHERE app_package NOT IN (SELECT app_package FROM main.app_table)" + ofRecord);
			// Rows already in main win: app rows are matched by app_package and data rows by
			// mimetype, and mimetype 9 is never copied.
			db.execSQL("INSERT INTO main.data (" + data + ") SELECT " + oldData + " FROM old.data WHERE mimetype <> ?"
					+ " AND mimetype NOT IN (SELECT mimetype FROM main.data)" + ofRecord, new Object[] { 9 });
			db.execSQL("DETACH DATABASE old");
		} catch (android.database.SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	@Override
	protected void execute() {
		CloudStorage storage = SyncManager.getInstance().getCurrentService();
		TaskDatabase taskDatabase = new TaskDatabase(context, taskDbFile.getAbsolutePath(), TaskDatabase.databaseVersion());
		taskDatabase.open();
		List<TaskItem> list = new ArrayList<TaskItem>();
		for (TaskItem task : taskDatabase.getTasks()) {
			// Every unfinished backup task is retried, including FAILED and WORKING ones left by
			// an earlier run.
			if (task.mode == TaskType.ONLINE_BACKUP && task.state != TaskState.SUCCESS) {
				list.add(task);
			}
		}
		setTasks(list);
		// With no service, no login or nothing to do, both phases are skipped and the listener
		// gets onFlagged false.
		boolean allOk = storage != null && storage.isAuthenticated() && !tasks.isEmpty();
		String root = storage != null ? storage.getRootPath() : null;
		List<TaskItem> localTasks = new ArrayList<TaskItem>();
		// The first failed task ends this loop and, through allOk, also skips the local phase;
		// later tasks keep their current state.
		for (int i = 0; allOk && i < tasks.size() && !isCancelled(); i++) {
			TaskItem task = tasks.get(i);
			if (task.files == null || task.files.length == 0) {
				localTasks.add(task);
				continue;
			}
			waitWhilePaused();
			BackupModel model = models.get(i);
			status = model.title;
			taskDatabase.updateState(task, TaskState.WORKING);
			if (listener != null) {
				// Example: with 3 tasks, i = 2 gives 200 / 4 = 50; dividing by size + 1 keeps this
				// phase below 100.
				listener.onQuad(i * 100 / (tasks.size() + 1), null, model, null);
			}
			boolean ok = true;
			// Every file is tried even after one fails, and each goes to root plus its bare name,
			// so subdirectories are flattened.
			for (String path : task.files) {
				File file = new File(path);
				ok &= CloudTransfer.upload(storage, file, root + "/" + file.getName(), null).success;
			}
			taskDatabase.updateState(task, ok ? TaskState.SUCCESS : TaskState.FAILED);
			model.detail = context.getString(ok ? R.string.state_finished : R.string.msg_backup_failed);
			allOk &= ok;
		}
		// 本地备份到临时目录，再上传目录中的文件，备份数据库最后上传
		if (allOk && !localTasks.isEmpty() && !isCancelled()) {
			// The directory is emptied first so that files from an earlier run are not uploaded
			// again.
			File dir = new File(context.getCacheDir(), "online_backup");
			FileUtils.deleteFile(dir.getAbsolutePath());
			dir.mkdirs();
			for (TaskItem task : localTasks) {
				taskDatabase.updateState(task, TaskState.WORKING);
			}
			boolean ok = backupLocally(localTasks, dir);
			if (ok) {
				// 云上原有的项并入本次的备份数据库与索引库
				mergeOldRecords(new File(dir, BackupDatabase.getDbName()), backupDbFile, false);
				// The cloud copy of the index database is fetched into a separate directory and
				// merged only when that download succeeds; the directory is removed afterwards.
				File old = new File(context.getCacheDir(), "online_backup_old");
				FileUtils.deleteFile(old.getAbsolutePath());
				old.mkdirs();
				String store = BackupDatabaseHelper.getDefaultDatabaseName();
				if (CloudTransfer.download(storage, root + "/" + store, old, null).success) {
					mergeOldRecords(new File(dir, store), new File(old, store), true);
				}
				FileUtils.deleteFile(old.getAbsolutePath());
			}
			List<File> files = new ArrayList<File>();
			listFiles(dir, files);
			File dbFile = new File(dir, BackupDatabase.getDbName());
			// Example: with base /cache/online_backup, the file /cache/online_backup/apps/a.apk
			// goes to root + /apps/a.apk, keeping the directory layout.
			String base = dir.getAbsolutePath();
			// A failed local backup skips uploading entirely; otherwise the first failed upload
			// stops the loop, and pausing takes effect only between files.
			for (int i = 0; ok && i < files.size() && !isCancelled(); i++) {
				waitWhilePaused();
				File file = files.get(i);
				if (file.equals(dbFile)) {
					continue;
				}
				status = file.getName();
				String rel = file.getAbsolutePath().substring(base.length());
				ok = CloudTransfer.upload(storage, file, root + rel, null).success;
			}
			// The backup database goes up only when every other file made it, so a failed run
			// leaves the previous cloud copy in place; on success the local copy in backupDbFile
			// becomes the base for the next merge.
			if (ok && !isCancelled() && dbFile.exists()) {
				ok = CloudTransfer.upload(storage, dbFile, root + "/" + BackupDatabase.getDbName(), null).success;
				if (ok && backupDbFile != null) {
					FileUtils.copyFile(dbFile.getAbsolutePath(), backupDbFile.getAbsolutePath());
				}
			}
			// A cancel at any point marks every local task FAILED.
			ok &= !isCancelled();
			for (TaskItem task : localTasks) {
				taskDatabase.updateState(task, ok ? TaskState.SUCCESS : TaskState.FAILED);
			}
			FileUtils.deleteFile(dir.getAbsolutePath());
			allOk = ok;
		}
		taskDatabase.close();
		if (listener != null) {
			// Reports the overall result with the rows and the backup database file, even when
			// nothing was done.
			listener.onFlagged(allOk && !isCancelled(), models, backupDbFile);
		}
		stop();
	}

	@Override
	public void onPair(Object rows, Object extra) {
		if (listener != null) {
			listener.onPair(rows, extra);
		}
	}

	@Override
	public void onQuad(Object percent, Object item, Object model, Object extra) {
		if (item instanceof BackupItem) {
			// Progress from BackupEngine also updates the status text with the current item's
			// description.
			status = ((BackupItem) item).getDescription();
		}
		if (listener != null) {
			listener.onQuad(percent, item, model, extra);
		}
	}

	@Override
	public void onFlagged(boolean success, Object results, Object extra) {
		// BackupEngine's final report is not forwarded; it only sets the result and releases
		// backupLocally.
		backupSucceeded = success;
		if (backupDone != null) {
			backupDone.countDown();
		}
	}
}
