/*
 * Retry button handler for the restore process screen; each click calls retryRestore on the
 * activity given at construction.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ProcessRetryClickListener implements View.OnClickListener {
	final RestoreOnlineBackupProcessAcitvity activity;

	ProcessRetryClickListener(RestoreOnlineBackupProcessAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.retryRestore();
	}

}
