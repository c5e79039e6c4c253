/*
 * Opens the backup storage path dialog when the preference is tapped, through the activity's
 * static showSelectPathDialog helper, and consumes the click.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class PreferenceActionClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	PreferenceActionClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		BackupSettingActivity.showSelectPathDialog(activity);
		return true;
	}
}
