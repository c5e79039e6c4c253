/*
 * Routes a click on the auto-backup preference: a purchase or subscription lets the activity
 * handle it, otherwise a purchase flow starts.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class AutoBackupClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;

    AutoBackupClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean vip = PurchaseHelper.isPurchased(activity) || PurchaseHelper.isSubscribed(activity);
        
        if (!vip) {
            PurchaseHelper.startPurchase(activity, 20);
        } else {
            activity.handleAutoBackupClick();
        }
        
        // Returns true in both branches, marking the click as handled.
        return true;
    }
}
