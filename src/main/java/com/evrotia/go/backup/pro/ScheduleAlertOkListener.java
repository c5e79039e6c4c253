package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ScheduleAlertOkListener implements android.content.DialogInterface.OnClickListener {

	final ScheduleBackupAlertActivity activity;

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Dismisses the dialog, then calls openScheduledPlans. Unlike cancel, this does not finish the
		// activity.
		dialoginterface.dismiss();
		ScheduleBackupAlertActivity.openScheduledPlans(activity);
	}

	ScheduleAlertOkListener(ScheduleBackupAlertActivity activity) {
		this.activity = activity;
	}

}
