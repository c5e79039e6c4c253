/*
 * Handles a choice in the record-count list. The tapped index picks a string from the
 * recordCountItems array, and that number is saved as the maximum record count. Both dialogs then
 * close and the backup starts through runWorker.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkData;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class RecordCountClickListener implements DialogInterface.OnClickListener {
	final ScheduleBackupManager owner;
	private final Context context;
	private final Dialog dialog;
	private final BackupPlan plan;
	private final ApkData config;
	private final NewBackup backupSource;

	RecordCountClickListener(ScheduleBackupManager owner, Context context, Dialog dialog, BackupPlan plan, ApkData config, NewBackup backupSource) {
		this.owner = owner;
		this.context = context;
		this.dialog = dialog;
		this.plan = plan;
		this.config = config;
		this.backupSource = backupSource;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		String[] maxRecordValues = context.getResources().getStringArray(R.array.recordCountItems);
		// Index i is the tapped row and maps straight into the array, so tapping row 2 parses the
		// third string. Each string must be an integer, or parseInt throws NumberFormatException.
		int recordCount = Integer.parseInt(maxRecordValues[i]);
		PurchaseHelper.saveMaxRecordCount(context, recordCount);
		dialogInterface.dismiss();
		dialog.dismiss();
		owner.runWorker(context, plan, config, backupSource);
	}

}
