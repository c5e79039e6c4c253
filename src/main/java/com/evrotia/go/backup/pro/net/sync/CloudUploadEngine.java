package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackgroundTask;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskItem;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.model.TaskType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 云备份上传引擎：按任务数据库把每项的备份文件上传到云上的备份目录，最后上传记录这些备份的备份数据库.
 * 监听者先收到 onPair(行列表)，然后 onQuad(百分比, 行, 状态)，最后 onFlagged(是否全部成功, 行, 备份数据库文件)。
 */
public final class CloudUploadEngine extends BackgroundTask {
	private final Context context;
	private final File taskDbFile;
	private final File backupDbFile;
	private final DataCallback listener;
	private List<TaskItem> tasks;
	private List<BackupModel> models;
	private volatile boolean paused;
	private String status;

	public CloudUploadEngine(Context context, File taskDbFile, File backupDbFile, DataCallback listener) {
		super("CloudUploadEngine");
		if (context == null || taskDbFile == null) {
			throw new IllegalArgumentException("CloudUploadEngine invalid argument");
		}
		this.context = context;
		this.taskDbFile = taskDbFile;
		this.backupDbFile = backupDbFile;
		this.listener = listener;
	}

	public boolean isPaused() {
		return paused;
	}

	public void suspend() {
		paused = true;
	}

	public void resume() {
		synchronized (this) {
			paused = false;
			notifyAll();
		}
	}

	private void waitWhilePaused() {
		synchronized (this) {
			while (paused && !isCancelled()) {
				try {
					wait(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@Override
	protected boolean isReady() {
		return tasks == null || !tasks.isEmpty();
	}

	@Override
	public String getStatusText() {
		return status;
	}

	@Override
	protected void execute() {
		CloudStorage storage = SyncManager.getInstance().getCurrentService();
		TaskDatabase taskDatabase = new TaskDatabase(context, taskDbFile.getAbsolutePath(), TaskDatabase.databaseVersion());
		taskDatabase.open();
		tasks = new ArrayList<TaskItem>();
		for (TaskItem task : taskDatabase.getTasks()) {
			if (task.mode == TaskType.ONLINE_BACKUP && task.state != TaskState.SUCCESS) {
				tasks.add(task);
			}
		}
		models = new ArrayList<BackupModel>();
		for (int i = 0; i < tasks.size(); i++) {
			BackupModel model = new BackupModel();
			model.id = i;
			model.type = tasks.get(i).itemType;
			model.title = tasks.get(i).params != null && tasks.get(i).params.length > 0
					? String.valueOf(tasks.get(i).params[0]) : String.valueOf(model.type);
			model.detail = context.getString(R.string.msg_preparing);
			models.add(model);
		}
		if (listener != null) {
			listener.onPair(models, null);
		}
		boolean allOk = storage != null && storage.isAuthenticated2() && !tasks.isEmpty();
		String root = storage != null ? storage.getRootPath() : null;
		for (int i = 0; allOk && i < tasks.size() && !isCancelled(); i++) {
			waitWhilePaused();
			TaskItem task = tasks.get(i);
			BackupModel model = models.get(i);
			status = model.title;
			taskDatabase.updateState(task, TaskState.WORKING);
			if (listener != null) {
				listener.onQuad(i * 100 / (tasks.size() + 1), model, status, null);
			}
			boolean ok = task.files != null && task.files.length > 0;
			if (task.files != null) {
				for (String path : task.files) {
					File file = new File(path);
					ok &= CloudTransfer.upload(storage, file, root + "/" + file.getName(), null).success;
				}
			}
			taskDatabase.updateState(task, ok ? TaskState.SUCCESS : TaskState.FAILED);
			model.detail = context.getString(ok ? R.string.state_finished : R.string.msg_result_canceled);
			allOk &= ok;
		}
		// 备份数据库最后上传，云上的数据库只记录已上传的备份
		if (allOk && !isCancelled() && backupDbFile != null && backupDbFile.exists()) {
			File dbFile = new File(context.getCacheDir(), BackupDatabase.getDbName());
			com.evrotia.go.backup.pro.appwidget.FileUtils.copyFile(backupDbFile.getAbsolutePath(), dbFile.getAbsolutePath());
			allOk = CloudTransfer.upload(storage, dbFile, root + "/" + BackupDatabase.getDbName(), null).success;
			dbFile.delete();
		}
		taskDatabase.close();
		if (listener != null) {
			listener.onQuad(100, null, status, null);
			listener.onFlagged(allOk && !isCancelled(), models, backupDbFile);
		}
		stop();
	}
}
