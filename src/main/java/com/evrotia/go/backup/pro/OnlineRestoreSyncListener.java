package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.ui.SelectionListener;

/**
 * Keeps the list's selection in step with selection callbacks, but never moves it while the user
 * is scrolling.
 */
final class OnlineRestoreSyncListener implements SelectionListener {

	final RestoreOnlineBackupProcessAcitvity activity;

	OnlineRestoreSyncListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(int position) {
		// only follow the selection while the list is not being scrolled
		if (activity.scrollState == 0) {
			activity.listView.setSelection(position);
		}
	}

}
