/*
 * Logs and tracks the discard press. It then runs the discard action in the background after
 * pausing the auto-increase count, or finishes the report at once when no discard action is set.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.track.ga.GaLog;

final class ReportDiscardClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportDiscardClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GaLog.log("ReportActivity discard Button onClick");
		activity.tracker.sendEvent("Category_Ui_Action", "Action_Button_Press",
				"Label_Report_Discard_Button",
				Long.valueOf(5L));
		if (activity.discardAction != null) {
			activity.stopAutoIncreaseCount();
			activity.backgroundProcess(new ReportDiscardRunnable(this));
		} else {
			activity.finishReport();
		}
	}
}
