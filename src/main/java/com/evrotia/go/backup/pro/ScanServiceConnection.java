/*
 * Binding callback for the backup search. On connect it stores the search service on the activity
 * and starts a scan, passing the activity as both arguments.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.searchbackups.SearchServiceBinder;

final class ScanServiceConnection implements ServiceConnection {

	final ScanAllBackupsActivity activity;

	ScanServiceConnection(ScanAllBackupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// The binder must be a SearchServiceBinder, or the cast throws; ScanCloseListener later
		// stops and clears this field.
		activity.searchService = ((SearchServiceBinder) service)
				.getService();
		activity.searchService
				.startScan(activity, activity);
	}

	/**
	 * Nothing is cleared here, so searchService keeps its reference after an unexpected
	 * disconnect.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

}
