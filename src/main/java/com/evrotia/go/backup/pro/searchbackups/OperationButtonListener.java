/*
 * Closes the scan report: it empties the activity's result list when one exists, then finishes the
 * activity, exactly like the return button.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.view.View;

final class OperationButtonListener implements View.OnClickListener{
	
	final ScanResultActivity activity;

	OperationButtonListener(ScanResultActivity p_activity) {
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
