package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of data in a merge: MergeEngine binds every source record to it (bindRecord keeps a
 * MergeTask for each record that has something new of this kind), then restore() loads what the
 * merged record already holds (prepare), runs the tasks, and writes the merged result
 * (onMergeFinished, given which tasks succeeded).
 */
abstract class BackupItem extends MergeTask {

	/** The merged record being built. */
	protected RestorableRecord record;

	/** The same record as record. */
	protected RestorableRecord backupRecord;

	/** The engine's callback (the same as listener). */
	protected DataCallback callback;

	/** One task per source record with data of this kind, in bind order. */
	protected List<MergeTask> mergeTasks = new ArrayList<MergeTask>();

	BackupItem(RestorableRecord target, DataCallback callback) {
		super(target, null, callback);
		this.record = target;
		this.backupRecord = target;
		this.callback = callback;
	}

	/** The task that merges this kind from source into the merged record. */
	protected abstract MergeTask createTask(RestorableRecord source);

	/** True when source holds data of this kind that should be merged. */
	protected abstract boolean shouldMerge(RestorableRecord source);

	/** Writes the merged data; done[i] tells whether mergeTasks[i] succeeded. */
	protected abstract boolean onMergeFinished(boolean[] done);

	/** Loads what the merged record already holds of this kind, before the tasks run. */
	protected void prepare() {
	}

	public final void bindRecord(RestorableRecord source) {
		if (source != null && shouldMerge(source)) {
			MergeTask task = createTask(source);
			if (task != null) {
				mergeTasks.add(task);
			}
		}
	}

	/** Drops the tasks made so far (a newer record replaces them). */
	protected final void clearTasks() {
		mergeTasks.clear();
	}

	/** True when no bound record brought anything of this kind. */
	public final boolean isSkipped() {
		return mergeTasks.isEmpty();
	}

	/** True once the merge was cancelled. */
	public final boolean isInterrupted() {
		return isCancelled();
	}

	@Override
	public void cancel() {
		super.cancel();
		for (MergeTask task : mergeTasks) {
			task.cancel();
		}
	}

	@Override
	public int getWeight() {
		int weight = 0;
		for (MergeTask task : mergeTasks) {
			weight += task.getWeight();
		}
		return weight > 0 ? weight : 1;
	}

	/** Runs the kind's merge and tells the engine (callback) how it ended, with this item. */
	@Override
	public boolean restore() {
		boolean result = merge();
		if (callback != null) {
			callback.onFlagged(result, this, null);
		}
		return result;
	}

	private boolean merge() {
		prepare();
		boolean[] done = new boolean[mergeTasks.size()];
		for (int i = 0; i < done.length; i++) {
			if (isInterrupted()) {
				return false;
			}
			try {
				done[i] = mergeTasks.get(i).restore();
			} catch (Exception e) {
				e.printStackTrace();
				done[i] = false;
			}
		}
		return !isInterrupted() && onMergeFinished(done);
	}
}
