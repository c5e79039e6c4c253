/*
 * Stores the contacts-with-number setting in two places, PreferenceHelper and StatPrefs, and
 * always accepts the change.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.stat.StatPrefs;

final class ContactsBackupChangeListener implements Preference.OnPreferenceChangeListener {
    final BackupSettingActivity activity;

    ContactsBackupChangeListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean; another type throws ClassCastException before either write.
        PreferenceHelper.putBoolean(activity, "only_backup_contact_has_number", ((Boolean) newValue).booleanValue());
        StatPrefs.saveBoolean(activity, "contacts_backup_setting", ((Boolean) newValue).booleanValue());
        return true;
    }
}
