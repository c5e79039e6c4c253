/*
 * Click listener that passes every click on its view to the activity's refresh-button handler.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class NewBackupRefreshClickListener implements View.OnClickListener {
	
	final NewBackupActivity activity;

	NewBackupRefreshClickListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onRefreshButtonClick();
	}
}
