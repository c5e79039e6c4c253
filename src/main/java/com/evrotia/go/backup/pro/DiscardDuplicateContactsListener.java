/*
 * Saves the discard-duplicate-contacts toggle as a setting and mirrors the same boolean into
 * statistics under merge_contacts.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.stat.StatPrefs;

final class DiscardDuplicateContactsListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	DiscardDuplicateContactsListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceHelper.putBoolean(activity, "discard_duplicate_contacts",
				((Boolean) newValue).booleanValue());
		// The statistics key differs from the setting key, so both must change together when
		// renaming.
		StatPrefs.saveBoolean(activity, "merge_contacts",
				((Boolean) newValue).booleanValue());

		return true;
	}
}
