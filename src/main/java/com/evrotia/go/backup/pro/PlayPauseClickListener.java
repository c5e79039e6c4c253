package com.evrotia.go.backup.pro;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {

    PlayPauseClickListener(UploadBackupProcessActivity uploadBackupProgressActivity) {
        this.activity = uploadBackupProgressActivity;
    }

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    @Override
    public final void onClick(final View v) {
        // Does nothing until the upload service is bound. Otherwise it toggles pause, passing true
        // to updateRunningState after resuming and false after pausing.
        if (this.activity.uploadService != null) {
            if (this.activity.uploadService.isPaused()) {
                this.activity.uploadService.resume();
                activity.updateRunningState(true);
            } else {
                this.activity.uploadService.pause();
                activity.updateRunningState(false);
            }
        }
    }
}
