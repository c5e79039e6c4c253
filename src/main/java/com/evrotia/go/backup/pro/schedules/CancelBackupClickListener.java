/*
 * Cancels a pending scheduled backup from its prompt dialog. The click closes the dialog, resets
 * the data source, then tells the owning queue to finish the plan.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.evrotia.go.backup.pro.data.NewBackup;

final class CancelBackupClickListener implements View.OnClickListener {

	final BackupPlanQueue owner;
	final Dialog dialog;
	final NewBackup dataSource;
	final Context context;
	final BackupPlan plan;

	CancelBackupClickListener(BackupPlanQueue p_owner, Dialog p_dialog,
			NewBackup p_dataSource, Context p_context, BackupPlan p_plan) {
		owner = p_owner;
		dialog = p_dialog;
		dataSource = p_dataSource;
		context = p_context;
		plan = p_plan;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the dialog is already closed even if reset or finishPlan throws.
		dialog.dismiss();
		dataSource.reset();
		owner.finishPlan(context, plan);
	}
}
