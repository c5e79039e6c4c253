/*
 * Starts a backup on click, after first writing a log line and sending a button-press event
 * through the activity's tracker.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.track.ga.GaLog;

final class StartBackupClickListener implements View.OnClickListener {
	
	final NewBackupActivity activity;

	StartBackupClickListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	    GaLog.log("NewBackupActivity startBackup onClick");
	    activity.tracker.sendEvent("Category_Ui_Action", "Action_Button_Press", "Label_NewBackup_Start_Button", Long.valueOf(5L));
		activity.startBackup();
	}
}
