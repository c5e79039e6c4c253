/*
 * Click handler that passes the tap to the restore backup activity's static onSortClicked helper.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RestoreSecondaryClickListener implements View.OnClickListener {
	final RestoreBackupActivity activity;

	RestoreSecondaryClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RestoreBackupActivity.onSortClicked(activity);
	}

}
