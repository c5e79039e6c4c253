/*
 * Starts a scan of all backups through a static BackupSettingActivity method when the preference
 * is clicked, and consumes the click.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

final class ScanAllBackupsClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    ScanAllBackupsClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        BackupSettingActivity.startScanAllBackups(activity);
        return true;
    }
}
