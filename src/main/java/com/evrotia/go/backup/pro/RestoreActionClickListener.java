/*
 * Click handler that starts a restore by calling the restore backup activity's static startRestore
 * helper with that activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RestoreActionClickListener implements View.OnClickListener {
	final RestoreBackupActivity activity;

	RestoreActionClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RestoreBackupActivity.startRestore(activity);
	}

}
