/*
 * IconScrollListener that only keeps a reference to the restore backup activity and adds no
 * behaviour of its own.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.recent.iconcache.IconScrollListener;

final class RecentRestoreHelper extends IconScrollListener {
	final RestoreBackupActivity activity;

	RecentRestoreHelper(RestoreBackupActivity activity) {
		this.activity = activity;
	}

}
