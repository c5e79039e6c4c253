/*
 * Handles a click on a dialog button: it closes the dialog, saves the checkbox state under
 * SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY, and then starts the backup by passing the captured plan,
 * config and source to the owner's runWorker.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.evrotia.go.backup.pro.data.ApkData;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.PreferenceHelper;

final class CheckBoxClickListener implements View.OnClickListener {
	final ScheduleBackupManager owner;
	private final Dialog dialog;
	private final Context context;
	private final CheckBox checkBox;
	private final BackupPlan plan;
	private final ApkData config;
	private final NewBackup backupSource;

	CheckBoxClickListener(ScheduleBackupManager owner, Dialog dialog, Context context, CheckBox checkBox, BackupPlan plan, ApkData config, NewBackup backupSource) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.checkBox = checkBox;
		this.plan = plan;
		this.config = config;
		this.backupSource = backupSource;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// The checkbox is read when the user clicks, not when the listener is built, so the saved
		// flag matches whatever the user last ticked.
		PreferenceHelper.getInstance().putBoolean(context, "SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY", checkBox.isChecked());
		owner.runWorker(context, plan, config, backupSource);

	}

}
