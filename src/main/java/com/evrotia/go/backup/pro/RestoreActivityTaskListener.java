package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * Holds the activity reference and adds no behavior beyond IconScrollListener.
 */
final class RestoreActivityTaskListener extends IconScrollListener {
	final RestoreOnlineBackupActivity activity;

	RestoreActivityTaskListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}
}
