/*
 * Click listener that passes every click on its view to the activity's back-button handler.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class NewBackupClickListener implements View.OnClickListener {
	
	final NewBackupActivity activity;

	NewBackupClickListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onBackButtonClick();
	}
}
