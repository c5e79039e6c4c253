/*
 * Drops the current cloud service: SyncManager removes it, the activity's client is cleared to
 * null and the service selector is redrawn to match.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class CloudSyncCancelListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;

    CloudSyncCancelListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SyncManager.getInstance().removeService(activity, activity.cloudSyncClient);
        // With the client null, the next cloud-sync click selects a service again.
        activity.cloudSyncClient = null;
        activity.refreshCloudServiceSelector();
    }
}
