/*
 * Relays cloud sign-in results to BackupSettingActivity through its message handler: both outcomes
 * send message 4098 carrying the progress dialog and clear pendingLogin, an error also sends 4099
 * with its text, and a success with a CloudAccount stores it and posts a refresh of the service
 * selector.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.CloudAccount;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class CloudBackupCallback implements TransferCallback {
    final BackupSettingActivity activity;

    CloudBackupCallback(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int code, String msg, Object params) {
        Message.obtain(activity.messageHandler, 4098, activity.progressDialog).sendToTarget();
        Message.obtain(activity.messageHandler, 4099, msg).sendToTarget();
        activity.pendingLogin = false;
    }

    @Override
    public final void onProgress(long progress, long max, Object obj) {
    }

    @Override
    public final void onLoaded(Object params) {
    }

    @Override
    public final void onSuccess(Object params) {
        Message.obtain(activity.messageHandler, 4098, activity.progressDialog).sendToTarget();
        activity.pendingLogin = false;
        if (params != null) {
            activity.cloudAccount = (CloudAccount) params;
            // Posting the refresh to the same handler runs it after the 4098 message already
            // queued.
            activity.messageHandler.post(new RefreshRunnable(this));
        }
    }
}
