/*
 * When a record load reports through onFlagged, it dismisses the progress dialog, posts a list
 * refresh and stores the requested sort order on the activity. It then starts a thread that
 * rebinds the adapter's selection listener and shows the list. The pair and quad callbacks do
 * nothing.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

final class RestoreRecordLoadCallback implements DataCallback {
	final RestoreOnlineBackupActivity activity;
	final SortType sortOrder;

	RestoreRecordLoadCallback(RestoreOnlineBackupActivity activity,
			SortType type) {
		this.activity = activity;
		this.sortOrder = type;
	}

	@Override
	public final void onPair(Object obj1, Object obj2) {
	}

	@Override
	public final void onQuad(Object obj1, Object obj2, Object obj3, Object obj4) {
	}

	@Override
	public final void onFlagged(boolean flags, Object obj1, Object obj2) {
		Message.obtain(activity.handler,
				4099,
				activity.progressDialog).sendToTarget();
		activity.handler.sendEmptyMessage(4104);
		activity.sortType = sortOrder;
		new Thread(new ReloadListAdapterRunnable(activity)).start();
	}

}
