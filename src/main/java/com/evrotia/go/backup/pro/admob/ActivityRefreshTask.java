/*
 * Runs AppStateHelper.sync for a NoAdActivity while holding the activity's lock, so that the sync
 * can run on a worker thread.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class ActivityRefreshTask implements Runnable {
	final NoAdActivity activity;

	ActivityRefreshTask(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		synchronized (activity.lock) {
			AppStateHelper.sync(activity);
		}
	}
}
