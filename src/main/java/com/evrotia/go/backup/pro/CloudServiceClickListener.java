package com.evrotia.go.backup.pro;

import android.preference.Preference;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * 云服务选择: only paid users get the provider list; the others are sent to the purchase page
 * (source 20, a settings gate).
 */
final class CloudServiceClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;

    CloudServiceClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (!PurchaseHelper.isPurchased(activity)) {
            PurchaseHelper.startPurchase(activity, 20);
            // Consumed: the provider list does not open.
            return true;
        }
        return false;
    }
}
