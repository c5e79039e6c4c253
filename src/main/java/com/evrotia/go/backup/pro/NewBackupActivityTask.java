package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

/**
 * Holds the activity for a IconScrollListener and adds no behaviour of its own.
 */
final class NewBackupActivityTask extends IconScrollListener {
	
	final NewBackupActivity activity;

	NewBackupActivityTask(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}
}
