/*
 * Saves the app-data backup switch as a setting and records its state for statistics as a
 * SwitchState ordinal.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.stat.StatPrefs;

import com.evrotia.go.backup.pro.stat.SwitchState;

final class BackupAppDataChangeListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	BackupAppDataChangeListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceHelper.putBoolean(activity, "should_backup_restore_app_data",
				((Boolean) newValue).booleanValue());

		// The saved number is the enum ordinal, so reordering the SwitchState constants changes
		// what existing stored values mean.
		SwitchState state = ((Boolean) newValue).booleanValue() ? SwitchState.TRUE : SwitchState.FALSE;
		StatPrefs.saveInt(activity, "state_br_app_data", state.ordinal());
		return true;
	}
}
