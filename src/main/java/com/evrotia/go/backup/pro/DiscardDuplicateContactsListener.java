package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class DiscardDuplicateContactsListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	DiscardDuplicateContactsListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The same choice is written under two keys, one in settings and one in localSettings;
		// returning true keeps it.
		activity.settings.putBoolean(activity, "discard_duplicate_contacts",
				((Boolean) newValue).booleanValue());
		activity.localSettings.setBoolean(activity, "merge_contacts",
				((Boolean) newValue).booleanValue());

		return true;
	}
}
