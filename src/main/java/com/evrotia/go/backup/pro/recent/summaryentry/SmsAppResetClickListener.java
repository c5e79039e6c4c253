/*
 * Resets the SMS restore state when the view it is attached to is clicked, using the activity it
 * was created with.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.recent.data.SmsRestoreEntry;

final class SmsAppResetClickListener implements View.OnClickListener {
	/**
	 * Kept only to reach the application context at click time.
	 */
	final SingleInfomationViewActivity owner;

	SmsAppResetClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Passes the application context rather than the activity.
		SmsRestoreEntry.reset(owner.getApplicationContext());
	}
}
