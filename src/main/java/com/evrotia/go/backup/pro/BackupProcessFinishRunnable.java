/*
 * Under the activity's lock, marks the backup process as no longer running, releases the wake
 * lock, restores the screen orientation and finishes the activity.
 */
package com.evrotia.go.backup.pro;

final class BackupProcessFinishRunnable implements Runnable {

	final BackupProcessActivity activity;

	BackupProcessFinishRunnable(BackupProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		synchronized (activity.lock) {
			activity.isRunning = false;
			activity.releaseWakeLock();
			activity.resetLastScreenOrientation();
			activity.finish();
		}
	}
}
