/*
 * Handles the cloud-sync preference click: without a purchase it starts a purchase flow, otherwise
 * it makes sure a cloud client exists and starts sign-in when that client is not yet
 * authenticated.
 */
package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class CloudSyncClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    CloudSyncClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (!PurchaseHelper.isPurchased(activity)) {
            PurchaseHelper.startPurchase(activity, 20);
        } else {
            if (activity.cloudSyncClient == null) {
                // If selectService gives null, the check below skips sign-in.
                activity.cloudSyncClient = SyncManager.getInstance().selectService(activity, activity.getSelectedCloudServiceIndex());
            }
            
            if (activity.cloudSyncClient != null && !activity.cloudSyncClient.isAuthenticated()) {
                activity.cloudSyncClient.init(activity);
                // pendingLogin stays true until CloudBackupCallback clears it on success or error.
                activity.pendingLogin = true;
            }
        }
        
        return true;
    }
}
