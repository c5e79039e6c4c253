package com.evrotia.go.backup.pro;

import android.view.View;

final class StopClickListener implements View.OnClickListener {

    StopClickListener(UploadBackupProcessActivity uploadBackupProgressActivity) {
        this.activity = uploadBackupProgressActivity;
    }

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    @Override
    public final void onClick(final View v) {
        // Pauses only a running upload. showStopDialog still runs when the service is unbound or
        // already paused.
        if (activity.uploadService != null && !activity.uploadService.isPaused()) {
            activity.uploadService.pause();
        }
        this.activity.showStopDialog();
    }
}
