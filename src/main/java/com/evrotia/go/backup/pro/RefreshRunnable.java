/*
 * Redraws the cloud service selector on the activity reached through its CloudBackupCallback;
 * meant for posting to a handler.
 */
package com.evrotia.go.backup.pro;

final class RefreshRunnable implements Runnable {
    final CloudBackupCallback callback;
    
    RefreshRunnable(CloudBackupCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.activity.refreshCloudServiceSelector();
    }
}
