/*
 * Cancel callback for the schedule alert dialog that finishes the alert activity, so cancelling
 * the dialog also closes the screen.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class ScheduleAlertCancelListener implements DialogInterface.OnCancelListener {

	final ScheduleBackupAlertActivity activity;

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}

	ScheduleAlertCancelListener(ScheduleBackupAlertActivity activity) {
		this.activity = activity;
	}
	
}
