package com.evrotia.go.backup.pro.model;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.RestoreDataHolder;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.RestoreOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Restores the selected items of one record, one after the other, as BackupEngine backs them up.
 * Each item reports through onPair (started) and onFlagged (finished); the listener gets the list
 * of rows first (onPair), then onQuad(percent, item, row) and at the end onFlagged(all
 * succeeded, rows, record).
 */
public final class RestoreWorker extends BackgroundWorker implements DataCallback {

	private Context context;
	private RestorableRecord record;
	private RestoreDataHolder data;
	private DataCallback listener;

	private List<RestorableItem> items;
	private List<BackupModel> models;
	private int index;
	private int successCount;
	private RestorableItem currentItem;

	public RestoreWorker(Context context, RestorableRecord record, RestoreDataHolder data,
			DataCallback listener) {
		super("RestoreWorker");
		if (context == null || record == null) {
			throw new IllegalArgumentException("RestoreWorker invalid argument");
		}
		this.context = context;
		this.record = record;
		this.data = data != null ? data : new RestoreDataHolder();
		this.listener = listener;
	}

	/**
	 * Events from the screen while restoring. None is handled by the local restore.
	 */
	public final boolean onRestoreEvent(int what, int arg, Object obj) {
		return false;
	}

	private BackupModel createModel(int id, RestorableItem item) {
		BackupModel model = new BackupModel();
		model.id = id;
		model.type = item.getType();
		model.title = item.getDescription();
		model.detail = context.getString(R.string.msg_preparing);
		return model;
	}

	private int getPercent() {
		int total = items != null ? items.size() : 0;
		return total > 0 ? index * 100 / total : 100;
	}

	private void report(String status) {
		if (listener != null && currentItem != null) {
			BackupModel model = models.get(index);
			model.detail = status;
			// As BackupEngine does: the service reads the row from the third argument.
			listener.onQuad(getPercent(), currentItem, model, null);
		}
	}

	private void finishItem(RestorableItem item, boolean success) {
		if (item == null || item != currentItem) {
			return;
		}
		item.setRestoreState(success ? RestoreState.RESTORE_SUCCESSFUL
				: RestoreState.RESTORE_ERROR_OCCURRED);
		if (success) {
			successCount++;
		}
		report(context.getString(success ? R.string.state_finished : R.string.msg_restore_failed));
		currentItem = null;
		setState(EngineState.COMPLETED);
		sendProcessMessage();
	}

	/**
	 * Items read their files from their own folder; root may be used when the screen says so. Apps
	 * also get the restore type chosen on the screen.
	 */
	private Object createParams(RestorableItem item) {
		RestoreParams params;
		if (item instanceof AppRecord) {
			RestoreOptions options = new RestoreOptions();
			if (data.appRestoreType != null) {
				options.backupType = data.appRestoreType;
			}
			params = options;
		} else {
			params = new RestoreParams();
		}
		params.enabled = data.isRoot;
		return params;
	}

	@Override
	protected final void onWork() {
		items = new ArrayList<RestorableItem>();
		List<BackupItem> selected = record.getSelectedItems();
		if (selected != null) {
			for (BackupItem item : selected) {
				if (item instanceof RestorableItem) {
					items.add((RestorableItem) item);
				}
			}
		}
		models = new ArrayList<BackupModel>();
		for (int i = 0; i < items.size(); i++) {
			models.add(createModel(i, items.get(i)));
		}
		index = -1;
		successCount = 0;
		currentItem = null;
		if (listener != null) {
			listener.onPair(models, null);
		}
	}

	@Override
	protected final boolean checkWork() {
		return items != null && index + 1 < items.size();
	}

	@Override
	protected final void doWork() {
		setState(EngineState.WORKING);
		index++;
		RestorableItem item = items.get(index);
		currentItem = item;
		report(context.getString(R.string.msg_preparing));
		boolean started;
		try {
			started = item.restore(context, createParams(item), this);
		} catch (Exception e) {
			e.printStackTrace();
			started = false;
		}
		// true means the item reports its end through onFlagged.
		if (!started) {
			finishItem(item, false);
		}
	}

	@Override
	public final void onPair(Object item, Object extra) {
		if (item == currentItem) {
			report(getStatusText());
		}
	}

	@Override
	public final void onQuad(Object progress, Object item, Object status, Object extra) {
	}

	@Override
	public final void onFlagged(boolean success, Object item, Object extra) {
		finishItem(currentItem, success);
	}

	/**
	 * Items never started are marked canceled; the listener hears whether every item succeeded.
	 */
	@Override
	protected final void onQuit(boolean gracefully) {
		if (items != null) {
			for (int i = Math.max(index + (currentItem == null ? 1 : 0), 0); i < items.size(); i++) {
				items.get(i).setRestoreState(RestoreState.RESTORE_CANCELED);
				models.get(i).detail = context.getString(R.string.msg_result_canceled);
			}
		}
		if (listener != null) {
			int total = items != null ? items.size() : 0;
			listener.onFlagged(total > 0 && successCount == total, models, record);
		}
		super.onQuit(gracefully);
	}

	@Override
	public final String getStatusText() {
		return currentItem != null ? currentItem.getDescription() : null;
	}
}
