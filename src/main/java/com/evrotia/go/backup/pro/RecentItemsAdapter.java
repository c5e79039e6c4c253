package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.BaseRecentTask;

/**
 * BaseRecentTask subclass that only holds the activity; it overrides nothing.
 */
final class RecentItemsAdapter extends BaseRecentTask {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	RecentItemsAdapter(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}
}
