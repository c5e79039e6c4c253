/*
 * Saves the contacts-photo backup toggle under backup_contacts_photo on each change, and returns
 * true so the preference keeps the new value.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class BackupContactsPhotoListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	BackupContactsPhotoListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceHelper.putBoolean(activity, "backup_contacts_photo",
				((Boolean) newValue).booleanValue());

		return true;
	}
}
