package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * IconScrollListener subclass that only holds the activity; it overrides nothing.
 */
final class RecentItemsAdapter extends IconScrollListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	RecentItemsAdapter(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}
}
