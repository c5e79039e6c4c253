package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.schedules.BackupPlan;

final class SchedulePlanConfirmListener implements DialogInterface.OnClickListener {

	final ScheduleBackupAlertActivity activity;
	final BackupPlan plan;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Dismiss, pass the plan captured at construction to editPlan, then finish, in that
		// order.
		dialog.dismiss();
		ScheduleBackupAlertActivity.editPlan(activity,
				plan);
		activity.finish();
	}

	SchedulePlanConfirmListener(
			ScheduleBackupAlertActivity activity,
			BackupPlan plan) {
		this.activity = activity;
		this.plan = plan;
	}
}
