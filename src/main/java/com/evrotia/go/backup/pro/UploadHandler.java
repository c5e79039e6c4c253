/*
 * Turns numbered messages into calls on the upload progress page, run on the handler's looper. The
 * codes carry data in different slots: 4098 takes a BackupModel in obj, 4099 a List, 4097 a
 * progress value in arg1, and 4102 a Dialog to close. Codes 4101 and 4105 unbind the service and
 * finish the page, which is what UploadFinishRunnable sends. Unknown codes are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.model.BackupModel;

import java.util.List;

final class UploadHandler extends Handler {

    /**
     * 外部类：上传备份进度页面
     */
    final UploadBackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param uploadBackupProcessActivity 上传备份页面
     */
    UploadHandler(final UploadBackupProcessActivity uploadBackupProcessActivity) {
        this.activity = uploadBackupProcessActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 4098:
                // Each cast needs obj to have the expected type. A wrong type throws
                // ClassCastException on this handler's thread.
                activity.updateModel((BackupModel) msg.obj);
                break;
            case 4099:
                activity.adapter.setItems((List) msg.obj);
                break;
            case 4097:
                activity.updateProgress(msg.arg1);
                break;
            case 4100:
                activity.showPreparingDialog();
                break;
            case 4101:
                activity.unbindUploadService();
                break;
            case 4102:
                activity.closeDialog((Dialog) msg.obj);
                break;
            case 4103:
                // A positive arg1 means success. The flag is stored before showResult and
                // onUploadFinished run.
                activity.uploadSucceeded = msg.arg1 > 0;
                activity.showResult();
                activity.onUploadFinished();
                break;
            case 4104:
                activity.showRetryDialog();
                break;
            case 4105:
                activity.finish();
                break;
            default:
                break;
        }

    }

}
