/*
 * Click handler for the help screen that finishes the activity it was built with, whatever view
 * was clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class BackupHelpCloseListener implements View.OnClickListener {
	final BackupHelpActivity activity;

	BackupHelpCloseListener(BackupHelpActivity backupHelpActivity) {
		activity = backupHelpActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
