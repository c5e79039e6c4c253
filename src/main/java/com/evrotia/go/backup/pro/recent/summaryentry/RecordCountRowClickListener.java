/*
 * Click handler for the record count row; it ignores the clicked view and calls the activity's
 * static showRecordCountDialog with the stored activity.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RecordCountRowClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	RecordCountRowClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Makes the same activity call as RecordCountButtonClickListener.
		SingleInfomationViewActivity.showRecordCountDialog(owner);
	}
}
