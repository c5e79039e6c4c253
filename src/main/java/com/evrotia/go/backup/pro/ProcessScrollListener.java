/*
 * Stores the latest scroll state of the restore process list in the activity's scrollState field,
 * where the activity can read it. The per-scroll position callback is left empty.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

final class ProcessScrollListener implements AbsListView.OnScrollListener {
	final RestoreOnlineBackupProcessAcitvity activity;

	ProcessScrollListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		this.activity.scrollState = scrollState;
	}
}
