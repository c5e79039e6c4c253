/*
 * Runs on the handler's looper and turns integer message codes into calls on the backup progress
 * page, so work running elsewhere can update the screen by sending messages. Each code maps to one
 * page method, and some of them read arg1 or obj. Unknown codes are dropped. The finish code 4102
 * logs a line, sends a tracker event, sets the page's success flag, and then shows the result and
 * runs the finish step, in that order.
 */
package com.evrotia.go.backup.pro;

import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.track.ga.GaLog;

import java.util.List;

final class BackupHandler extends Handler {

    /**
     * 外部类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份页面
     */
    BackupHandler(final BackupProcessActivity backupProcessActivity) {
        this.activity = backupProcessActivity;
    }
    @Override
    public final void handleMessage(final Message msg) {
        // Codes 4098 and 4101 both read obj into this variable, and a null obj makes them skip the
        // page call instead of calling toString on null.
        Object messageObj = null;
        switch (msg.what) {
            case 4099:
                // Both arg1 and obj go to showProgress unchecked, so obj may be null for this
                // code.
                activity.showProgress(msg.arg1, msg.obj);
                break;
            case 4098:
                messageObj = msg.obj;
                if (messageObj != null) {
                    activity.showStatus(messageObj.toString());
                }
                break;
            case 4101:
                messageObj = msg.obj;
                if (messageObj != null) {
                    activity.showMessage(messageObj.toString());
                }
                break;
            case 4100:
                activity.showStopped();
                break;
            case 4102:
                GaLog.log("BackupProgressActivity showResult");//GA加的日志
                activity.tracker.sendEvent(
                        "Category_Schedule",
                        "Action_Progress"
                        , "Label_BackupProgress_Finsh", Long.valueOf(-1L));

                // Only a positive arg1 counts as success, and zero or negative marks failure. The
                // flag is set before showResult and onBackupFinished are called, so both run with
                // the new value.
                if (msg.arg1 > 0) {
                    activity.backupSucceeded = true;
                } else {
                    activity.backupSucceeded = false;
                }

                activity.showResult();
                activity.onBackupFinished();
                break;
            case 4103:
                activity.showStopping();
                break;
            case 4104:
                activity.showStopDialog();
                break;
            case 4105:
                activity.dismissStopDialog();
                break;
            case 4106:
                // The cast needs obj to be a BackupModel. For 4107, obj must be a List, which is
                // handed to the adapter as is.
                activity.updateRow((BackupModel) msg.obj);
                break;
            case 4107:
                activity.adapter.setItems((List) msg.obj);
                break;
            default:
                break;
        }
    }

}
