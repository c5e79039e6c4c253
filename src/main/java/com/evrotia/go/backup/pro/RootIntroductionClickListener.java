/*
 * Launches the root introduction screen with an explicit intent from the settings activity when
 * the preference is tapped, and reports the click as handled.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.preference.Preference;

final class RootIntroductionClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	RootIntroductionClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity, RootIntroductionActivity.class);
		activity.startActivity(intent);
		return true;
	}
}
