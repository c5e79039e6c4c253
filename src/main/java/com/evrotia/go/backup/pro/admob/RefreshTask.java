/*
 * A Runnable that syncs app state for the activity without taking its lock, unlike
 * ActivityRefreshTask.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class RefreshTask implements Runnable {

	final NoAdActivity activity;
	
	RefreshTask(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		AppStateHelper.sync(activity);
	}
}
