/*
 * Shared base for the cloud engines that run as BackgroundTasks. Subclasses call setTasks to
 * publish one BackupModel row per task and update status as they go. They call waitWhilePaused
 * between steps so that setPaused can hold the worker thread. The engine object itself is the
 * monitor used for pausing.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackgroundTask;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.TaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 云备份上传与云还原引擎的共同部分：任务列表与对应的行、暂停/继续、状态文字.
 */
abstract class CloudEngine extends BackgroundTask implements DataCallback {
	final Context context;
	final DataCallback listener;
	List<TaskItem> tasks;
	List<BackupModel> models;
	private volatile boolean paused;
	String status;

	CloudEngine(String name, Context context, Object source, DataCallback listener) {
		super(name);
		// source is only checked for null here; it is not stored.
		if (context == null || source == null) {
			throw new IllegalArgumentException(name + " invalid argument");
		}
		this.context = context;
		this.listener = listener;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Pausing needs no wake-up, so it only sets the flag; resuming clears it under the lock and
	 * calls notifyAll to release waitWhilePaused at once.
	 */
	final void setPaused(boolean pause) {
		if (pause) {
			paused = true;
		} else {
			synchronized (this) {
				paused = false;
				notifyAll();
			}
		}
	}

	final void waitWhilePaused() {
		synchronized (this) {
			// The 500 ms timeout re-checks isCancelled about twice a second, so a cancel ends the
			// wait without a notify; an interrupt returns straight away.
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
		// True while tasks are not yet loaded (null) or when the list has entries; an empty list
		// reports not ready.
		return tasks == null || !tasks.isEmpty();
	}

	@Override
	public String getStatusText() {
		return status;
	}

	/** 记下要做的任务，每个任务一行，行列表交给监听者 */
	final void setTasks(List<TaskItem> list) {
		tasks = list;
		models = new ArrayList<BackupModel>();
		for (int i = 0; i < tasks.size(); i++) {
			BackupModel model = new BackupModel();
			model.id = i;
			model.type = tasks.get(i).itemType;
			// Example: params {"Contacts", ...} gives the title Contacts, while null or empty
			// params fall back to the item type's string form.
			model.title = tasks.get(i).params != null && tasks.get(i).params.length > 0
					? String.valueOf(tasks.get(i).params[0]) : String.valueOf(model.type);
			model.detail = context.getString(R.string.msg_preparing);
			models.add(model);
		}
		if (listener != null) {
			listener.onPair(models, null);
		}
	}
}
