package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.BaseRecentTask;

/**
 * Holds the activity for a BaseRecentTask and adds no behaviour of its own.
 */
final class NewBackupActivityTask extends BaseRecentTask {
	
	final NewBackupActivity activity;

	NewBackupActivityTask(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}
}
