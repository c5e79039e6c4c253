package com.evrotia.go.backup.pro;

final class RestoreFinishRunnable implements Runnable {

	final RestoreProcessActivity activity;

	RestoreFinishRunnable(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Under the lock: mark failure, clean up, call unbindRestoreService, then finish, in that order.
		synchronized (activity.lock) {
			activity.restoreSucceeded = false;
			activity.cleanUp();
			RestoreProcessActivity.unbindRestoreService(activity);
			activity.finish();
		}
	}
}
