package com.evrotia.go.backup.pro;

import android.preference.Preference;

/**
 * 用户中心: logs in to the account; on success the user centre page opens (onSuccess).
 */
final class UserCenterClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;

    UserCenterClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        BackupSettingActivity.startAccountLogin(activity);
        return true;
    }
}
