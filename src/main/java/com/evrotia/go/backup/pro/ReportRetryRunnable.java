/*
 * Starts the APK backup thread, starts the auto-increase count again and sends message 1, which
 * opens BackupProcessActivity.
 */
package com.evrotia.go.backup.pro;

final class ReportRetryRunnable implements Runnable {

	final ReportRetryClickListener parent;

	ReportRetryRunnable(ReportRetryClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.startReportBackupApkThread();
		parent.activity.startAutoIncreaseCount();
		parent.activity.handler.sendEmptyMessage(1);
	}
}
