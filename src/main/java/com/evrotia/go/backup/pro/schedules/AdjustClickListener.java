/*
 * Handles a click on the adjust control of a schedule dialog. If storage is unavailable it shows a
 * short toast. Otherwise it passes all six captured references to
 * BackupPlanQueue.showMaxRecordDialog, which opens the record-count chooser for the same plan,
 * settings, data source and parent dialog.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;

final class AdjustClickListener implements View.OnClickListener {

	final BackupPlanQueue owner;
	final Context context;
	final BackupPlan plan;
	final ApkBackupItem settings;
	final NewBackup dataSource;
	final Dialog dialog;

	AdjustClickListener(BackupPlanQueue p_owner, Context p_context,
			BackupPlan p_plan, ApkBackupItem p_settings, NewBackup p_dataSource,
			Dialog p_dialog) {
		owner = p_owner;
		context = p_context;
		plan = p_plan;
		settings = p_settings;
		dataSource = p_dataSource;
		dialog = p_dialog;
	}

	@Override
	public void onClick(View v) {
		// Storage is checked on each click, so the outcome follows storage state at click time,
		// not at construction.
		if (!BackupPlanQueue.isStorageAvailable(context)) {
			Toast.makeText(context, R.string.nopaying_adjust, Toast.LENGTH_SHORT).show();
		} else {
			BackupPlanQueue.showMaxRecordDialog(owner, context, plan, settings, dataSource, dialog);
		}
	}
}
