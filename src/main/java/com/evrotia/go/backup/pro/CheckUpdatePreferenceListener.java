/*
 * Starts an update check when the preference is clicked, then records that a check happened, both
 * through UpdateDialogHelper and as a stats flag.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;

final class CheckUpdatePreferenceListener implements Preference.OnPreferenceClickListener {
    final BackupAboutActivity activity;
    
    CheckUpdatePreferenceListener(BackupAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        UpdateDialogHelper.getInstance().checkUpdate(activity, false);
        UpdateDialogHelper.markChecked(activity.getApplicationContext());
        
        StatPrefs.getInstance();
        // The stats flag is saved with the application context, as is the mark above, rather than
        // the activity.
        StatPrefs.saveBoolean(activity.getApplicationContext(), "has_checked_update", true);
        
        return true;
    }
}
