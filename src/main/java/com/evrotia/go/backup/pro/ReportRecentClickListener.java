package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.recent.data.CallLogDataEntry;

final class ReportRecentClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportRecentClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Launches with the application context, not with the activity itself.
		CallLogDataEntry.launch(activity.getApplicationContext());
	}
}
