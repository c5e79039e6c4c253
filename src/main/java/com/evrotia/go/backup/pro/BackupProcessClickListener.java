/*
 * Click listener that starts a restore on the owning BackupProcessActivity whenever its view is
 * clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class BackupProcessClickListener implements View.OnClickListener {
	
	final BackupProcessActivity activity;

	BackupProcessClickListener(BackupProcessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startRestore();
	}
}
