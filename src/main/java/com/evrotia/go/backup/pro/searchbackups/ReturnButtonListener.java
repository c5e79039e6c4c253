/*
 * Leaves the scan report by clearing the activity's result list if present, then finishing the
 * activity.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.view.View;

final class ReturnButtonListener implements View.OnClickListener {

	final ScanResultActivity activity;

	ReturnButtonListener(ScanResultActivity p_activity) {
		activity = p_activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.scanResults != null) {
			activity.scanResults.clear();
		}

		activity.finish();
	}
}
