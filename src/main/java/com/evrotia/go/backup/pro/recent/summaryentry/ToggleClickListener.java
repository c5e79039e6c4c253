package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	ToggleClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// Makes the same activity call as RecordCountRowClickListener.
		SingleInfomationViewActivity.showRecordCountDialog(owner);
	}
}
