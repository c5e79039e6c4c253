/*
 * Confirms and runs the deletion of the whole cloud backup.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 确认后删除云上的整个备份.
 */
final class CloudDeleteConfirmListener implements DialogInterface.OnClickListener {
	final CloudBackupManagerActivity activity;

	CloudDeleteConfirmListener(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the deletion starts.
		dialog.dismiss();
		activity.deleteCloudBackup();
	}
}
