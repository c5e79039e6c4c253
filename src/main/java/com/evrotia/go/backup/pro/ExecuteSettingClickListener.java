/*
 * Opens the record-count dialog, built by a static BackupSettingActivity method, when the
 * preference is clicked, and reports the click handled.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class ExecuteSettingClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    ExecuteSettingClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        BackupSettingActivity.showRecordCountDialog(activity);
        return true;
    }
}
