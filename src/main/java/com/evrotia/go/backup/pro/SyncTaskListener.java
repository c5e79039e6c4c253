/*
 * Reacts to a sync transfer started from the plan list. On failure it drops the sync manager,
 * clears syncPending, and posts 4099 with the progress dialog followed by 4101 with the error
 * text. On success it posts 4099 and clears syncPending. Progress and load events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.net.sync.TransferCallback;

/**
 * 同步过程响应
 */
final class SyncTaskListener implements TransferCallback {
    final ScheduledPlanListActivity activity;

    SyncTaskListener(ScheduledPlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int failCode2, String msg, Object extra) {
        activity.syncManager = null;
        activity.syncPending = false;
        // Both messages go to the same handler, so they are handled in the order they were sent.
        Message.obtain(activity.handler, 4099, activity.progressDialog)
                .sendToTarget();
        Message.obtain(activity.handler, 4101, msg).sendToTarget();
    }

    @Override
    public final void onProgress(long total, long dones, Object extra) {
    }

    @Override
    public final void onLoaded(Object extra) {
        // 数据加载完毕时不响应
    }

    @Override
    public final void onSuccess(Object extra) {
        // 隐藏远程下载进度
        Message.obtain(activity.handler, 4099, activity.progressDialog)
                .sendToTarget();
        activity.syncPending = false;
    }

}
