package com.evrotia.go.backup.recent.iconcache;

import android.widget.AbsListView;

/**
 * Scroll listener of the record lists: icon loading waits while the list flings and goes on when
 * it settles, so rows scrolled past are not decoded.
 */
public class IconScrollListener implements AbsListView.OnScrollListener {

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		IconCache.getInstance().setPaused(scrollState == SCROLL_STATE_FLING);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
