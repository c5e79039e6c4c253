/*
 * Logs and reports a start-button press to the activity's tracker, then starts the backup.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.pro.track.ga.GaLog;

final class StartBackupClickListener implements View.OnClickListener {
    final BatchBackupActivity activity;

    StartBackupClickListener(BatchBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        GaLog.log("NewBackupActivity startBackup onClick");
        // The event is sent before startBackup runs, so it is recorded whatever startBackup then
        // does.
        activity.googleTracker.sendEvent("Category_Ui_Action", 
            "Action_Button_Press", 
            "Label_NewBackup_Start_Button", 
            Long.valueOf(5L));
        activity.startBackup();
    }
}
