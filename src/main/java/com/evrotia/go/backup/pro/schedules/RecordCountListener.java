/*
 * Applies the record count picked in a chooser list. The chosen row's text from the
 * recordCountItems array is parsed as an int and saved through PurchaseHelper. Both the chooser
 * and the parent dialog are then closed, and the backup starts through the owner.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;

// select listener
final class RecordCountListener implements DialogInterface.OnClickListener {

	final BackupPlanQueue owner;
	final Context context;
	final Dialog dialog;
	final BackupPlan plan;
	final ApkBackupItem settings;
	final NewBackup dataSource;

	RecordCountListener(BackupPlanQueue p_owner, Context p_context,
			Dialog p_dialog, BackupPlan p_plan, ApkBackupItem p_settings,
			NewBackup p_dataSource) {
		owner = p_owner;
		context = p_context;
		dialog = p_dialog;
		plan = p_plan;
		settings = p_settings;
		dataSource = p_dataSource;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String[] array = context.getResources().getStringArray(
				R.array.recordCountItems);
		// which is the tapped row index and selects the matching array entry; for example, which 2
		// reads array[2]. Each entry must be a decimal integer, or parseInt throws
		// NumberFormatException.
		int count = Integer.parseInt(array[which]);

		PurchaseHelper.saveMaxRecordCount(context, count);

		// The parameter named dialog shadows the field: this line closes the chooser that reported
		// the click, and the next closes the parent dialog captured at construction.
		dialog.dismiss();
		this.dialog.dismiss();

		owner.executeBackup(context, plan, settings, dataSource);
	}
}
