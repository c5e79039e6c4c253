/*
 * DataCallback tied to a BatchRestoreActivity, a SelectableRecordAdapter and a SortType fixed at
 * construction. onPair stamps the activity's current restoreType onto the items of the adapter's
 * user app group. onQuad does nothing. onFlagged hands the progress dialog to the activity's
 * handler, sends a second message, then applies the stored sort type.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.AppRecord;

import java.util.List;

final class BatchRestoreCallback implements DataCallback {
	final BatchRestoreActivity activity;
	final SelectableRecordAdapter loader;
	final SortType target;

	BatchRestoreCallback(BatchRestoreActivity activity, SelectableRecordAdapter loader, SortType target) {
		this.activity = activity;
		this.loader = loader;
		this.target = target;
	}

	@Override
	public final void onPair(Object key, Object value) {
		List<BackupItem> apps = loader.getUserAppGroup();
		// When FileUtils.isEmpty reports the group empty nothing changes; otherwise every item is
		// cast to AppRecord, so any other item type makes the cast fail.
		if (!FileUtils.isEmpty(apps)) {
			for (BackupItem app : apps) {
				((AppRecord) app).setType(activity.restoreType);
			}
		}
	}

	@Override
	public final void onQuad(Object oldKey, Object oldValue, Object key, Object value) {

	}

	@Override
	public final void onFlagged(boolean isBroken, Object value, Object data) {
		// 4099 carries the progress dialog, which RestoreHandler dismisses, and is sent before
		// 4102. The sort type is stored before clearSortApplied runs.
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		activity.handler.sendEmptyMessage(4102);
		activity.sortType = target;
		BatchRestoreActivity.clearSortApplied(activity);
	}
}
