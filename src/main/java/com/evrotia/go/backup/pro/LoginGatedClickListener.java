/*
 * Lets only a purchased or subscribed user reach the delete-cloud-backup dialog; anyone else is
 * sent into a purchase flow.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class LoginGatedClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    LoginGatedClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Same purchase-or-subscription test as AutoBackupClickListener.
        boolean loggedIn = PurchaseHelper.isPurchased(activity) || PurchaseHelper.isSubscribed(activity);
        
        if (loggedIn) {
            BackupSettingActivity.showDeleteCloudBackupDialog(activity);
        } else {
            PurchaseHelper.startPurchase(activity, 20);
        }
        
        // True either way, so the click counts as handled.
        return true;
    }
}
