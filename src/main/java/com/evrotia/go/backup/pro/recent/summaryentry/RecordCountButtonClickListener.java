/*
 * Click handler for the record count button; any click opens the activity's record count dialog
 * through its static showRecordCountDialog, ignoring the view.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RecordCountButtonClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	RecordCountButtonClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Makes the same activity call as RecordCountRowClickListener.
		SingleInfomationViewActivity.showRecordCountDialog(owner);
	}
}
