/*
 * Starts a new RefreshAppListTask for the freeze activity each time it runs, because an AsyncTask
 * can execute only once.
 */
package com.evrotia.go.backup.pro;

final class FreezeAppLoadRunnable implements Runnable {
	final FreezeAppActivity activity;

	FreezeAppLoadRunnable(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void run() {
		final RefreshAppListTask task = new RefreshAppListTask(activity, activity);
		task.execute(new Integer[0]);
	}
}
