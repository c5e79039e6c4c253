/*
 * Transfer callback that, on success or error, clears pendingLogin and sends 4099 with the
 * progress dialog and 4103. MainActivityMessageHandler maps those codes to dismissing the dialog
 * and refreshing storage info. On error it also drops the cloud account and sends 4101 with the
 * error text.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class VersionCallback implements TransferCallback {

    final MainActivity activity;

    VersionCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final void onError(int code, String msg, Object obj) {
        activity.cloudAccount = null;
        activity.pendingLogin = false;
        Message.obtain(activity.uiHandler, 4099, activity.progressDialog).sendToTarget();
        Message.obtain(activity.uiHandler, 4101, msg).sendToTarget();
        Message.obtain(activity.uiHandler, 4103).sendToTarget();
    }

    /**
     * Load and progress events are ignored.
     */
    public final void onLoaded(Object obj) {
    }

    public final void onProgress(long progress, long max, Object obj) {
    }

    public final void onSuccess(Object obj) {
        Message.obtain(activity.uiHandler, 4099, activity.progressDialog).sendToTarget();
        activity.pendingLogin = false;
        Message.obtain(activity.uiHandler, 4103).sendToTarget();
    }
}
