package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * <br>功能简述:构造函数
     * @param uploadBackupProcessActivity 上传备份页面
     */
    RetryClickListener(final UploadBackupProcessActivity uploadBackupProcessActivity) {
        this.activity = uploadBackupProcessActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Calls resetProgress and then startUpload, in this order. The dialog passed in is not
        // dismissed here.
        activity.resetProgress();
        activity.startUpload();
    }

}
