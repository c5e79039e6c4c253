package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.model.BackupRecordManager;

/**
 * Click handler that cancels the current BackupRecordManager task and then finishes the activity,
 * so the task is asked to stop before the screen closes.
 */
final class SignOutClickListener implements View.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	SignOutClickListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BackupRecordManager.getInstance().cancelCurrentTask();
		this.activity.finish();
	}
}
