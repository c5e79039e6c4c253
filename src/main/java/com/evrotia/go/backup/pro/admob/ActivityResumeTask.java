/*
 * A Runnable that, when run, dismisses the progress dialog of the given NoAdActivity.
 */
package com.evrotia.go.backup.pro.admob;

final class ActivityResumeTask implements Runnable {

	final NoAdActivity activity;
	
	ActivityResumeTask(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.dismissProgressDialog();
	}
}
