/*
 * When the upload service binds, stores it on the page, starts it with the page's record, its item
 * and the page itself, and only then calls onServiceStarted. Until this runs, listeners that check
 * uploadService for null leave the service alone. Disconnection leaves the field untouched.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.model.ServiceBinder;
import com.evrotia.go.backup.pro.model.UploadBackupService;

final class UploadServiceConnection implements ServiceConnection {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * @param uploadBackupProcessActivity 上传页面
     */
    UploadServiceConnection(final UploadBackupProcessActivity uploadBackupProcessActivity) {
        this.activity = uploadBackupProcessActivity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        activity.uploadService = (UploadBackupService) ((ServiceBinder) service).getService();
        activity.uploadService.start(activity, activity.backupRecord, activity.backupItem, activity);
        activity.onServiceStarted();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
    }

}
