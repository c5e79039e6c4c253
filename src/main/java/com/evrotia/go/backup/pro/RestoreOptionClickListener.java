/*
 * Click handler that opens the restore type dialog through the activity's static
 * showRestoreTypeDialog helper.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RestoreOptionClickListener implements View.OnClickListener {
	final RestoreBackupActivity activity;

	RestoreOptionClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RestoreBackupActivity.showRestoreTypeDialog(activity);
	}

}
