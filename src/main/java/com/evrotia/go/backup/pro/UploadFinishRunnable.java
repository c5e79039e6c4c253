/*
 * Holding the page's lock, clears the success flag and queues three messages to the page's
 * handler. They close the current dialog (4102), unbind the service (4101) and finish the page
 * (4105), and the handler runs them in that order.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

final class UploadFinishRunnable implements Runnable {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * @param uploadBackProgressActivity 上传进度页面
     */
    UploadFinishRunnable(final UploadBackupProcessActivity uploadBackProgressActivity) {
        this.activity = uploadBackProgressActivity;
    }

    @Override
    public final void run() {
        synchronized (activity.lock) {
            activity.uploadSucceeded = false;
            Message.obtain(activity.handler,
                    4102, activity.currentDialog).sendToTarget();
            Message.obtain(activity.handler,
                    4101).sendToTarget();
            Message.obtain(activity.handler,
                    4105).sendToTarget();
        }
    }
}
