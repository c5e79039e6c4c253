/*
 * When the backup service binds, this tells the page, stores the service on it, and starts the
 * backup. The start call uses the page's record, the item given at construction, and the page
 * itself. Disconnection does nothing, so the page's service field keeps its last value.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.model.ServiceBinder;

final class BackupServiceConnection implements ServiceConnection {

    /**
     * 外部内类：备份进度页面
     */
    final BackupProcessActivity activity;
    /**
     * 备份信息
     */
    final ApkBackupItem data;

    /**
     * @param backUpProcessActivity  外部类：备份进度页面
     * @param apkBackUpData  备份信息
     */
    BackupServiceConnection(final BackupProcessActivity backUpProcessActivity,
            final ApkBackupItem apkBackUpData) {
        this.activity = backUpProcessActivity;
        this.data = apkBackUpData;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // onServiceBound runs before backupService is assigned, so during that call the field
        // still holds whatever it held before.
        activity.onServiceBound();
        activity.backupService = ((ServiceBinder) service).getService();
        activity.backupService.start(activity, activity.backupRecord, data, activity);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {

    }

}
