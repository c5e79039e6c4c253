/*
 * Close button handler that stops and clears the search service, unbinds its connection and then
 * finishes the scan screen.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ScanCloseListener implements View.OnClickListener {

	final ScanAllBackupsActivity activity;

	ScanCloseListener(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.searchService != null) {
			activity.searchService.stop();
			// The field is cleared so a later close does not stop the same service twice.
			activity.searchService = null;
		}
		if (activity.searchServiceConnection != null) {
			// Unbinding only while a connection is held avoids the IllegalArgumentException that
			// unbindService throws for a connection that is not bound.
			activity.unbindService(activity.searchServiceConnection);
			ScanAllBackupsActivity.clearServiceConnection(activity);
		}
		activity.finish();
	}

}
