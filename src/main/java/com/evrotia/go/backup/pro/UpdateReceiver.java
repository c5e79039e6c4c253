/*
 * Same action-to-dialog mapping as BaseUpdateReceiver, but bound to BackupSettingActivity: each of
 * three update actions opens its UpdateDialogHelper dialog or tip, and other actions do nothing.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;
import com.evrotia.go.backup.pro.net.version.VersionInfo;

final class UpdateReceiver extends BroadcastReceiver {
    final BackupSettingActivity activity;
    
    UpdateReceiver(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Extras are read before the action test and may be null; the two dialogs take only the
        // version info, and the tip only the message text.
        VersionInfo info = (VersionInfo) intent.getParcelableExtra("extra_version_info");
        String msg = intent.getStringExtra("extra_message");
        
        if ("com.evrotia.go.backup.action.new_update".equals(action)) {
            UpdateDialogHelper.showNewUpdateDialog(activity, info);
        } else if ("com.evrotia.go.backup.action.force_update".equals(action)) {
            UpdateDialogHelper.showForceUpdateDialog(activity, info);
        } else if ("com.evrotia.go.backup.action.show_update_tip".equals(action)) {
            UpdateDialogHelper.showUpdateTip(activity, msg);
        }
    }
}
