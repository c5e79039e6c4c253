package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ScheduleAlertOkListener implements android.content.DialogInterface.OnClickListener {

	final ScheduleBackupAlertActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismisses the dialog, then calls openScheduledPlans. Unlike cancel, this does not finish the
		// activity.
		dialog.dismiss();
		ScheduleBackupAlertActivity.openScheduledPlans(activity);
	}

	ScheduleAlertOkListener(ScheduleBackupAlertActivity activity) {
		this.activity = activity;
	}

}
