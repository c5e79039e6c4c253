/*
 * Switches the cloud service when a new choice is picked: the value string is parsed as a service
 * number, selected through SyncManager, and shown in the preference's summary.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.ui.SingleChoicePreference;

final class SyncChoiceChangeListener implements Preference.OnPreferenceChangeListener {
	final BackupSettingActivity activity;

	SyncChoiceChangeListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// parseInt throws NumberFormatException if the choice value is not a number.
		final int cn = Integer.parseInt(newValue.toString());
		activity.cloudSyncClient = SyncManager.getInstance().selectService(activity, cn);

		CharSequence cfn = activity.getCloudServiceName(cn);
		// With no service name, the summary and account preference stay unchanged, though the
		// service selection above has already taken effect.
		if (cfn != null) {
			String summary = activity.getString(R.string.preference_text_format, cfn);
			((SingleChoicePreference) preference).setText(summary);

			activity.updateAccountPreference(cn);
		}

		return true;
	}
}
