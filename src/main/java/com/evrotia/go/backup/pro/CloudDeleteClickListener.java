/*
 * Asks for confirmation before a cloud backup is deleted. Only the dialog's OK button reaches
 * CloudDeleteConfirmListener.
 */
package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.view.View;

import com.evrotia.go.backup.ex.R;

/**
 * 删除云备份：先确认.
 */
final class CloudDeleteClickListener implements View.OnClickListener {
	final CloudBackupManagerActivity activity;

	CloudDeleteClickListener(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Cancel has no listener, so it only closes the dialog and nothing is deleted.
		activity.showDialog(new AlertDialog.Builder(activity).setTitle(R.string.attention)
				.setMessage(R.string.msg_delete_cloud_backup)
				.setPositiveButton(R.string.ok, new CloudDeleteConfirmListener(activity))
				.setNegativeButton(R.string.cancel, null).create());
	}
}
