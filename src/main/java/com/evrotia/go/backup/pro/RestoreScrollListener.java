package com.evrotia.go.backup.pro;

import android.widget.AbsListView;

final class RestoreScrollListener implements
		android.widget.AbsListView.OnScrollListener {

	final RestoreProcessActivity activity;

	@Override
	public final void onScroll(AbsListView abslistview, int i, int j, int k) {
	}

	RestoreScrollListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView abslistview, int i) {
		// Stores the raw state. 0 means idle, which lets selection sync move the list again.
		activity.scrollState = i;
	}
}
