/*
 * Click listener that passes every click on its view to the activity's option-button handler.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class NewBackupOptionClickListener implements View.OnClickListener {
	
	final NewBackupActivity activity;

	NewBackupOptionClickListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onOptionButtonClick();
	}
}
