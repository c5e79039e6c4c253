package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.net.version.VersionChecker;
import com.evrotia.go.backup.pro.stat.StatPrefs;

final class UpdateCheckClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	UpdateCheckClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Starts a check, then shows the update dialog without waiting for it.
		VersionChecker.getInstance().check(activity, false);
		VersionChecker.showUpdateDialog(activity);

		// This flag is set on every click, whatever the check finds.
		StatPrefs.getInstance().saveBoolean(activity,
				"has_checked_update", true);

		return true;
	}
}
