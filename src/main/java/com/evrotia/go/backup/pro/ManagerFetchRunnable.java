/*
 * Wraps a call to fetchCloudBackup so that LoginCallback can pass it to runOnUiThread.
 */
package com.evrotia.go.backup.pro;

/**
 * 在界面线程读取云上的备份信息.
 */
final class ManagerFetchRunnable implements Runnable {
	final CloudBackupManagerActivity activity;

	ManagerFetchRunnable(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.fetchCloudBackup();
	}
}
