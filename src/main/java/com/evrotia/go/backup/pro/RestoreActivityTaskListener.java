package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.BaseRecentTask;

/**
 * Holds the activity reference and adds no behavior beyond BaseRecentTask.
 */
final class RestoreActivityTaskListener extends BaseRecentTask {
	final RestoreOnlineBackupActivity activity;

	RestoreActivityTaskListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}
}
