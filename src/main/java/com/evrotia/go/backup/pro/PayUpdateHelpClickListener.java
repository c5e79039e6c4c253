/*
 * Opens PayUpdateHelpActivity on click, tagging the intent with purchase request source 4 under
 * the extra key shown.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.preference.Preference;

import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;

final class PayUpdateHelpClickListener implements Preference.OnPreferenceClickListener {
    final BackupSettingActivity activity;
    
    PayUpdateHelpClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity, PayUpdateHelpActivity.class);
        intent.putExtra("extra_purchase_request_source", 4);
        activity.startActivity(intent);
        // Returns true so the click counts as handled.
        return true;
    }
}
