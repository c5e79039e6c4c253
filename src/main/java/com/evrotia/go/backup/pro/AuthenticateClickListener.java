/*
 * Starts cloud sign-in when the account preference is tapped, creating the activity's sync object
 * on first use for the current cloud service type.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class AuthenticateClickListener implements Preference.OnPreferenceClickListener {
	final BackupSettingActivity activity;

	AuthenticateClickListener(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (activity.cloudSync == null) {
			activity.cloudSync = SyncManager.getInstance().createSync(activity,
					activity.getCloudServiceType());
		}

		// The null check covers createSync returning null; pendingLogin marks a login as started
		// and is cleared again by the authentication callback on error or completion.
		if (activity.cloudSync != null && !activity.cloudSync.isAuthenticated()) {
			activity.cloudSync.init(activity);
			activity.pendingLogin = true;
		}

		return true;
	}
}
