/*
 * Gates a dialog button on the owner's paid check. An unpaid user only gets a short toast, while a
 * paid user goes on to runWorkerWithDialog.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkData;
import com.evrotia.go.backup.pro.data.NewBackup;

final class NoPayClickListener implements View.OnClickListener {
	final ScheduleBackupManager owner;
	private final Context context;
	private final BackupPlan plan;
	private final ApkData config;
	private final NewBackup backupSource;
	private final Dialog dialog;

	NoPayClickListener(ScheduleBackupManager owner, Context context, BackupPlan plan, ApkData config, NewBackup backupSource, Dialog dialog) {
		this.owner = owner;
		this.context = context;
		this.plan = plan;
		this.config = config;
		this.backupSource = backupSource;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// This listener never dismisses the dialog. On the unpaid path the dialog is left as it
		// is, and on the paid path the dialog is handed to runWorkerWithDialog together with the
		// plan data.
		if (!owner.isPaid(context)) {
			Toast.makeText(context, R.string.nopaying_adjust, Toast.LENGTH_SHORT).show();
		} else {
			owner.runWorkerWithDialog(context, plan, config, backupSource, dialog);
		}

	}

}
