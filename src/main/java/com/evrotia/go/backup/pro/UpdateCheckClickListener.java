/*
 * Runs an update check when the preference is tapped, marks through UpdateDialogHelper that a
 * check happened, and saves has_checked_update as true for statistics.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;

final class UpdateCheckClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	UpdateCheckClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		UpdateDialogHelper.getInstance().checkUpdate(activity, false);
		UpdateDialogHelper.markChecked(activity);

		StatPrefs.saveBoolean(activity,
				"has_checked_update", true);

		return true;
	}
}
