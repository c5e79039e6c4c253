/*
 * Confirms a scheduled backup from its prompt. The click closes the dialog and stores the checkbox
 * state under SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY. It then starts the backup through the owner's
 * executeBackup with the captured plan, settings and data source.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;

final class NoPromptClickListener implements View.OnClickListener {

	final BackupPlanQueue owner;
	final Dialog dialog;
	final Context context;
	final CheckBox checkbox;
	final BackupPlan plan;
	final ApkBackupItem settings;
	final NewBackup dataSource;

	NoPromptClickListener(BackupPlanQueue p_owner, Dialog p_dialog,
			Context p_context, CheckBox p_checkbox, BackupPlan p_plan,
			ApkBackupItem p_settings, NewBackup p_dataSource) {
		owner = p_owner;
		dialog = p_dialog;
		context = p_context;
		checkbox = p_checkbox;
		plan = p_plan;
		settings = p_settings;
		dataSource = p_dataSource;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		PreferenceHelper.init();
		// The checkbox is read at click time, so a checked box stores true and an unchecked one
		// false, replacing any earlier value.
		PreferenceHelper.putBoolean(context,
				"SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY",
				checkbox.isChecked());

		owner.executeBackup(context, plan, settings, dataSource);
	}
}
