/*
 * Cancels a scheduled backup from a dialog button: it closes the dialog, resets the backup source
 * and reports the plan to the owner as finished, without calling runWorker.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evrotia.go.backup.pro.data.NewBackup;

final class PlanCancelClickListener implements View.OnClickListener {
	final ScheduleBackupManager owner;
	private final Dialog dialog;
	private final NewBackup backupSource;
	private final Context context;
	private final BackupPlan plan;

	PlanCancelClickListener(ScheduleBackupManager owner, Dialog dialog, NewBackup backupSource, Context context, BackupPlan plan) {
		this.owner = owner;
		this.dialog = dialog;
		this.backupSource = backupSource;
		this.context = context;
		this.plan = plan;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// The source is reset before onPlanFinished, so the owner is told of the finish only after
		// the source is already cleared.
		backupSource.reset();
		owner.onPlanFinished(context, plan);
	}

}
