/*
 * Background discard step: for action type 1 it backs up system settings, then it runs the discard
 * action, starts the auto-increase count again and finishes the report.
 */
package com.evrotia.go.backup.pro;

final class ReportDiscardRunnable implements Runnable {

	final ReportDiscardClickListener parent;

	ReportDiscardRunnable(ReportDiscardClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.activity.actionType == 1) {
			parent.activity.backupSystemSettings();
		}
		parent.activity.discardAction.execute();
		parent.activity.startAutoIncreaseCount();
		parent.activity.finishReport();
	}
}
