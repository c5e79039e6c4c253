/*
 * Runnable that reloads records and then drives the UI update through handler messages, so the
 * view changes happen on the handler's thread even if this runs elsewhere.
 */
package com.evrotia.go.backup.recent.activity;

import android.os.Message;

final class RefreshTask implements Runnable {
    final SummaryViewManagerActivity activity;

    RefreshTask(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads records, posts 4103 to refresh the list, then closes loadingDialog via 4099.
     */
    @Override
    public final void run() {
        // loadRecords finishes before either message is sent, so the 4103 refresh sees the new
        // data.
        this.activity.loadRecords();
        this.activity.handler.sendEmptyMessage(4103);
        Message.obtain(this.activity.handler, 4099, this.activity.loadingDialog).sendToTarget();
    }
}
