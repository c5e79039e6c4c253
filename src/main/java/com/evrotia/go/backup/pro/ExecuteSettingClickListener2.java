package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class ExecuteSettingClickListener2 implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    ExecuteSettingClickListener2(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Calls the activity's second handler instead and always reports the click handled.
        BackupSettingActivity.startScanAllBackups(activity);
        return true;
    }
}
