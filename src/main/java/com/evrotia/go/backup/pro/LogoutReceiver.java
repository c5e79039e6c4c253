/*
 * Calls onLogout on the activity when the logout action arrives; intents with any other action, or
 * none, are ignored.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    
    LogoutReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.evrotia.go.backup.logout".equals(action)) {
            activity.onLogout();
        }
    }
}
