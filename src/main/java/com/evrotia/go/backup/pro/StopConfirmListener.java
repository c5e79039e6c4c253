/*
 * A dialog button handler for the upload page that resumes the upload service if it is bound and
 * paused, and then closes the dialog. A running or unbound service is left as it is.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class StopConfirmListener implements DialogInterface.OnClickListener {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param uploadBackupProcessActivity 上传备份页面
     */
    StopConfirmListener(final UploadBackupProcessActivity uploadBackupProcessActivity) {
        this.activity = uploadBackupProcessActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (activity.uploadService != null && activity.uploadService.isPaused()) {
            activity.uploadService.resume();
        }
        dialog.dismiss();
    }

}
