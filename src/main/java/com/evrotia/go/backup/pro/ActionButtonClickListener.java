/*
 * Forwards a view click to the owning settings activity, which opens its logout dialog through a
 * static helper.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ActionButtonClickListener implements View.OnClickListener {
	final BackupSettingActivity activity;

	ActionButtonClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		BackupSettingActivity.showLogoutDialog(activity);
	}
}
