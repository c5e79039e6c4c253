/*
 * Reads the activity's uploadService at click time. When no service is bound (null), the click
 * only closes the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 确认停止上传：取消上传任务，上传结果随后由服务报告.
 */
final class StopUploadListener implements DialogInterface.OnClickListener {
    final UploadBackupProcessActivity activity;

    StopUploadListener(UploadBackupProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.uploadService != null) {
            // resume() is called before cancelWork(), so the cancel is issued to a running service
            // rather than a paused one.
            activity.uploadService.resume();
            activity.uploadService.cancelWork();
        }
        dialog.dismiss();
    }
}
