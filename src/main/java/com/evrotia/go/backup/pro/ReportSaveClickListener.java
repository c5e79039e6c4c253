/*
 * Logs and tracks the save press and, for action type 1, backs up system settings on this thread.
 * It then runs the save action in the background after pausing the auto-increase count, or
 * finishes the report when no save action is set.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.track.ga.GaLog;

final class ReportSaveClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportSaveClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GaLog.log("ReportActivity save Button onClick");
		activity.tracker.sendEvent("Category_Ui_Action", "Action_Button_Press",
				"Label_Report_Save_Button",
				Long.valueOf(5L));
		if (activity.actionType == 1) {
			activity.backupSystemSettings();
		}
		if (activity.saveAction != null) {
			activity.stopAutoIncreaseCount();
			activity.backgroundProcess(new ReportSaveRunnable(this));
		} else {
			activity.finishReport();
		}
	}
}
