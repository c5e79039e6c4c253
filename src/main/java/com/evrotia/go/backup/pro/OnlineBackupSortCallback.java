/*
 * Completes a sort request: only onFlagged acts. It closes the progress dialog, posts a list
 * redraw, stores the chosen SortType on the activity, applies it, and posts 8192 to re-expand the
 * list groups. The flag and both objects it receives are not read.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

final class OnlineBackupSortCallback implements DataCallback {

	/** The activity. */
	final NewOnlineBackupActivity activity;
	final SortType data;

	OnlineBackupSortCallback(final NewOnlineBackupActivity activity, final SortType data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public final void onPair(Object obj0, Object obj1) {
	}

	@Override
	public final void onQuad(Object obj0, Object obj1, Object obj2, Object obj3) {
	}

	@Override
	public final void onFlagged(boolean flag, Object obj0, Object obj1) {
		Message.obtain(this.activity.handler,
				4099, this.activity.progressDialog)
				.sendToTarget();
		this.activity.handler
				.sendEmptyMessage(4104);
		this.activity.sortType = this.data;
		this.activity.applySortType();
		this.activity.handler
				.sendEmptyMessage(8192);
	}
}
