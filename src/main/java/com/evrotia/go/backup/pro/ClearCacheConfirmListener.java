/*
 * On confirm, shows a progress dialog, asks SyncManager to clear the cache for the activity's
 * cloud client, then deletes the app cache directory through FileUtils.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final BackupSettingActivity activity;
    
    ClearCacheConfirmListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.showProgressDialog();
        // cloudSyncClient is passed as it stands, and CloudSyncCancelListener can leave it null.
        SyncManager.clearCache(activity, activity.cloudSyncClient);
        FileUtils.deleteFile(activity.getCacheDir().getAbsolutePath());
    }
}
