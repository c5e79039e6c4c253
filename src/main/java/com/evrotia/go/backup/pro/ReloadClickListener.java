package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Click handler that passes every click to the activity's reload, whatever view was clicked.
 */
final class ReloadClickListener implements View.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	ReloadClickListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.reload();
	}
}
