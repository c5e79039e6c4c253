/*
 * Gates the auto-backup preference behind purchase: a change is stored only when PurchaseHelper
 * reports the app bought, otherwise a purchase flow starts and the change is refused.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class AutoBackupChangeListener implements Preference.OnPreferenceChangeListener {
    final BackupSettingActivity activity;

    AutoBackupChangeListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean success = true;
        SharedPreferences sp = activity.getSharedPreferences("go_backup_preferences", Context.MODE_PRIVATE);
        
        // The flag is written only while it is still true, so later changes skip the write.
        if (sp.getBoolean("falg_first_click_setting_page_red", true)) {
            sp.edit().putBoolean("falg_first_click_setting_page_red", false).commit();
        }

        boolean unlocked = PurchaseHelper.isPurchased(activity);
        if (unlocked) {
            // newValue must be a Boolean, so this listener suits a two-state preference only.
            PreferenceHelper.putBoolean(activity, "auto_backup_new_install", ((Boolean) newValue).booleanValue());
        } else {
            PurchaseHelper.startPurchase(activity, 25);
            // Returning false makes the Preference keep its old value.
            success = false;
        }
        
        return success;
    }
}
