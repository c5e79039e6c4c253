/*
 * Restores the activity's default settings when the preference is tapped, delegating to the static
 * resetDefaults helper and consuming the click.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class DefaultPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	DefaultPreferenceClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		BackupSettingActivity.resetDefaults(activity);
		return true;
	}
}
