/*
 * Callback that finishes applying a pending sort on the local restore screen. onPair stamps the
 * current restore type on every user app record. onFlagged dismisses the progress dialog, posts
 * 4102, stores the pending sort type and refreshes the list. onQuad does nothing.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;
import com.evrotia.go.backup.recent.data.AppRecord;

import java.util.Iterator;
import java.util.List;

final class RestoreCompleteCallback implements DataCallback {
	final RestoreBackupActivity activity;
	final RecordExpandableAdapter listAdapter;
	final SortType pending;

	RestoreCompleteCallback(RestoreBackupActivity activity, RecordExpandableAdapter listAdapter,
			SortType pending) {
		this.activity = activity;
		this.listAdapter = listAdapter;
		this.pending = pending;
	}

	@Override
	public void onPair(Object obj, Object closure) {
		List<BackupItem> userApps = listAdapter.getUserAppList();
		if (!FileUtils.isEmpty(userApps)) {
			Iterator<BackupItem> iterator = userApps.iterator();
			while (iterator.hasNext()) {
				// Every entry in the user app list must be an AppRecord, or this cast throws
				// ClassCastException.
				AppRecord item = (AppRecord) iterator.next();
				item.setRestoreState(activity.restoreType);
			}
		}
	}

	@Override
	public void onQuad(Object obj, Object closure, Object a, Object b) {
	}

	@Override
	public void onFlagged(boolean flag, Object obj, Object closure) {
		Message.obtain(activity.handler, 4099, activity.progressDialog)
				.sendToTarget();

		activity.handler.sendEmptyMessage(4102);

		// The new sort type is stored before refreshList runs.
		activity.sortType = pending;
		RestoreBackupActivity.refreshList(activity);
	}

}
