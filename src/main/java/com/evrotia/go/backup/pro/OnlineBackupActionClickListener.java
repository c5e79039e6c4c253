package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Click handler for the main action view that hands every click to the activity's performAction,
 * ignoring which view was clicked.
 */
final class OnlineBackupActionClickListener implements View.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	OnlineBackupActionClickListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.performAction();
	}
}
