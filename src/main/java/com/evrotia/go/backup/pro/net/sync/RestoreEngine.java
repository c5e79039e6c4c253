/*
 * Restores data from the cloud in two phases. First it collects the online-restore tasks, wipes a
 * cache directory and downloads the cloud backup database and each task's files into it, mirroring
 * the cloud layout; this phase reports 0–49 percent. Then it builds a `RestorableRecord` from that
 * directory, selects only the item types whose files all downloaded, and hands the record to a
 * `RestoreWorker`. The engine registers itself as the worker's listener: worker progress is mapped
 * into the 50–100 range and the worker's final result sets each task's state. `handleEvent` pauses
 * and resumes the loop, which waits at the start of each task.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.RestoreWorker;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskItem;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.model.TaskType;

import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.recent.database.BackupDatabaseHelper;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 云还原引擎：按任务数据库把云上的备份文件下载到本地还原目录（保持云上的目录结构，
 * 连同云上的备份数据库），再像本地还原一样还原选中的数据。
 * 监听者先收到 onPair(行列表)，然后 onQuad(百分比, 行, 状态)，最后 onFlagged(是否全部成功, 行, 记录)。
 */
public final class RestoreEngine extends CloudEngine {
	private final TaskDatabase taskDatabase;
	private RestoreWorker worker;

	public RestoreEngine(Context context, TaskDatabase taskDatabase, DataCallback listener) {
		super("RestoreEngine", context, taskDatabase, listener);
		this.taskDatabase = taskDatabase;
	}

	/**
	 * 还原界面发来的事件：暂停（what=1）与继续（what=2）.
	 */
	public boolean handleEvent(int what, int arg, Object obj) {
		// Returns false for any other event so the caller can handle it.
		if (what == 1 || what == 2) {
			setPaused(what == 1);
			return true;
		}
		return false;
	}

	/** 本地还原目录：云上的根目录对应这里 */
	static File getRestoreDir(Context context) {
		// Wiped and recreated at the start of every `execute`, so files from an earlier run are
		// not restored again.
		return new File(context.getCacheDir(), "online_restore");
	}

	/** 云上路径相对于云根目录的部分 */
	private static String relativePath(CloudStorage storage, String remotePath) {
		String root = storage.getRootPath();
		int i = remotePath.indexOf(root);
		// Example: root "/Go Backup/BackupContents" and remote "/Go
		// Backup/BackupContents/app/x.apk" give "/app/x.apk", and the loop strips the leading
		// separator to give "app/x.apk". When the root is not in the path, only the file name is
		// kept.
		String rel = i >= 0 ? remotePath.substring(i + root.length()) : new File(remotePath).getName();
		while (rel.startsWith(File.separator)) {
			rel = rel.substring(1);
		}
		return rel;
	}

	private void report(int percent, BackupModel model) {
		if (listener != null) {
			listener.onQuad(percent, null, model, null);
		}
	}

	@Override
	protected void execute() {
		CloudStorage storage = SyncManager.getInstance().getCurrentService();
		taskDatabase.open();
		List<TaskItem> list = new ArrayList<TaskItem>();
		for (TaskItem task : taskDatabase.getTasks()) {
			if (task.mode == TaskType.ONLINE_RESTORE) {
				list.add(task);
			}
		}
		setTasks(list);
		// No current service, an unauthenticated service or no online-restore tasks ends the run
		// as failed before anything is downloaded.
		if (storage == null || !storage.isAuthenticated() || tasks.isEmpty()) {
			finish(false, null);
			return;
		}
		File dir = getRestoreDir(context);
		FileUtils.deleteFile(dir.getAbsolutePath());
		dir.mkdirs();
		// 云上的备份数据库
		String root = storage.getRootPath();
		CloudTransfer db = CloudTransfer.download(storage, root + "/" + BackupDatabase.getDbName(), dir, null);
		// Without the cloud backup database the whole restore fails, before any task's files are
		// fetched.
		if (!db.success) {
			finish(false, null);
			return;
		}
		Set<Integer> downloaded = new HashSet<Integer>();
		for (int i = 0; i < tasks.size() && !isCancelled(); i++) {
			waitWhilePaused();
			TaskItem task = tasks.get(i);
			BackupModel model = models.get(i);
			status = model.title;
			taskDatabase.updateState(task, TaskState.WORKING);
			// Download-phase progress: with 4 tasks, task 2 reports 2*50/4 = 25.
			report(i * 50 / tasks.size(), model);
			boolean ok = true;
			if (task.files != null) {
				for (String remote : task.files) {
					File target = new File(dir, relativePath(storage, remote)).getParentFile();
					target.mkdirs();
					// `&=` still attempts every remaining file after one fails, but any single
					// failure marks the whole task as failed.
					ok &= CloudTransfer.download(storage, remote, target, null).success;
				}
			}
			// Only indices recorded here have their item types selected later; failed tasks are
			// marked FAILED now, and `onFlagged` leaves them that way.
			if (ok) {
				downloaded.add(i);
			} else {
				taskDatabase.updateState(task, TaskState.FAILED);
				model.detail = context.getString(R.string.msg_restore_failed);
			}
		}
		if (isCancelled()) {
			finish(false, null);
			return;
		}
		// 与本地还原相同：选中要还原的数据，交给 RestoreWorker
		// 上传时备份目录的索引库与备份数据库一同上传：有它时按它列出各项，与本地还原相同
		String path = dir.getAbsolutePath();
		// The download result is ignored; whether the index file exists on disk decides which
		// record is built.
		CloudTransfer.download(storage, root + "/" + BackupDatabaseHelper.getDefaultDatabaseName(), dir, null);
		BackupRecord latest = new File(dir, BackupDatabaseHelper.getDefaultDatabaseName()).exists()
				? new RecentBackupStore(context, path).loadLatestRecord(context, path, new String[] { path }) : null;
		// When there is no index database, or it yields no `RestorableRecord`, a plain record is
		// built over the whole restore directory.
		RestorableRecord record = latest instanceof RestorableRecord ? (RestorableRecord) latest
				: new RestorableRecord(context, path);
		record.process();
		Set<Object> types = new HashSet<Object>();
		for (Integer i : downloaded) {
			types.add(tasks.get(i).itemType);
		}
		List<BackupItem> items = record.getAllItems();
		if (items != null) {
			for (BackupItem item : items) {
				// Items whose type does not belong to a fully downloaded task are deselected, so
				// they are not restored.
				item.setSelected(types.contains(item.getType()));
			}
		}
		// Passing `this` routes the worker's progress and final result back into `onQuad` and
		// `onFlagged` below.
		worker = new RestoreWorker(context, record, null, this);
		worker.start();
	}

	private void finish(boolean success, Object record) {
		if (listener != null) {
			listener.onFlagged(success, models, record);
		}
		// Listeners are notified before the engine stops.
		stop();
	}

	@Override
	public void onPair(Object rows, Object extra) {
	}

	@Override
	public void onQuad(Object percent, Object row, Object text, Object extra) {
		status = text != null ? text.toString() : status;
		if (listener != null) {
			// Maps worker progress into the second half of the scale; for example, worker 40 gives
			// 50 + 20 = 70. `percent` must be an `Integer`.
			listener.onQuad(50 + ((Integer) percent) / 2, null, row, extra);
		}
	}

	@Override
	public void onFlagged(boolean success, Object rows, Object record) {
		boolean all = success;
		// Even when the worker succeeds, the overall result is false if any task already failed
		// its download.
		for (TaskItem task : tasks) {
			if (task.state != TaskState.FAILED) {
				taskDatabase.updateState(task, success ? TaskState.SUCCESS : TaskState.FAILED);
			} else {
				all = false;
			}
		}
		finish(all, record);
	}
}
