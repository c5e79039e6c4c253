package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The settings screen is no BaseActivity, so it has its own logout receiver: like every other
 * screen it closes on logout.
 */
final class SettingsLogoutReceiver extends BroadcastReceiver {
    final BackupSettingActivity activity;

    SettingsLogoutReceiver(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.evrotia.go.backup.logout".equals(intent.getAction())) {
            activity.finish();
        }
    }
}
