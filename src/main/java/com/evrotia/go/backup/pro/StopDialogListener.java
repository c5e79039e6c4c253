/*
 * Confirm button of the stop-backup dialog. It logs and tracks the press, sends message 4103 to
 * the activity's handler, asks the activity to stop the backup, then closes the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.track.ga.GaLog;

/**
 * 确认停止备份响应
 */
final class StopDialogListener implements DialogInterface.OnClickListener {
    final BackupProcessActivity activity;

    StopDialogListener(BackupProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GaLog.log("BackupProcessActivity stopDialog ok");
        activity.tracker.sendEvent("Category_Ui_Action", "Action_Button_Press",
                "Label_BackupProgcess_Stop_Dialog_Ok_Button", 5L);
        activity.handler.sendEmptyMessage(4103);
        activity.attemptStopBackup();
        dialog.dismiss();
    }

}
