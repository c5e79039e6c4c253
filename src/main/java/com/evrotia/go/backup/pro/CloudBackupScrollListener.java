/*
 * Refreshes the cloud list's visible rows once scrolling stops. Row icons are deferred while the
 * list scrolls.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

/**
 * 列表停止滚动后刷新可见的行（图标在滚动时延后加载）.
 */
final class CloudBackupScrollListener implements AbsListView.OnScrollListener {
	final CloudBackupManagerActivity activity;

	CloudBackupScrollListener(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs only on the idle state and only after the adapter exists.
		if (scrollState == SCROLL_STATE_IDLE && activity.listAdapter != null) {
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
