/*
 * Click handler that opens the records screen from the report.
 */
package com.evrotia.go.backup.pro;

import android.view.View;


final class ReportRecentClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportRecentClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRecords();
	}
}
