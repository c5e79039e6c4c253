package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Forwards any click on its view to the activity's performAction().
 */
final class ActionClickListener2 implements View.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	ActionClickListener2(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.performAction();
	}
}
