/*
 * Shows version information when the preference is tapped by calling VersionChecker with the
 * activity and a null second argument, then consumes the click.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.net.version.VersionChecker;

final class ShowVersionInfoClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	ShowVersionInfoClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		VersionChecker.showVersionInfo(activity, null);
		return true;
	}
}
