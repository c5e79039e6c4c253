/*
 * Saves the contact-change push toggle twice with the same boolean: as a setting under
 * key_contact_change_push and for statistics under contact_change_push.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.stat.StatPrefs;

final class ContactChangePushListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	ContactChangePushListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast requires the preference to deliver a Boolean.
		PreferenceHelper.putBoolean(activity, "key_contact_change_push",
				((Boolean) newValue).booleanValue());
		StatPrefs.saveBoolean(activity, "contact_change_push",
				((Boolean) newValue).booleanValue());

		return true;
	}
}
