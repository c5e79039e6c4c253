/*
 * Scroll listener that copies the list's scroll state onto the restore activity.
 * RestoreSelectionSync reads that field to skip moving the selection while the list scrolls.
 */
package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

final class RestoreScrollListener implements
		android.widget.AbsListView.OnScrollListener {

	final RestoreProcessActivity activity;

	/**
	 * This is left empty because only scroll state changes are tracked, not positions.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	RestoreScrollListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		activity.scrollState = scrollState;
	}
}
