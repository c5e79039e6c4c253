package com.evrotia.go.backup.pro;

import android.view.View;

final class RestoreCancelListener implements View.OnClickListener {

	final RestoreProcessActivity activity;
	
	/**
	 * Every click goes to showStopDialog on the activity.
	 */
	@Override
	public final void onClick(View view) {
		RestoreProcessActivity.showStopDialog(activity);
	}

	RestoreCancelListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}
	
}
