/*
 * Background save step: runs the save action, starts the auto-increase count again and finishes
 * the report.
 */
package com.evrotia.go.backup.pro;

final class ReportSaveRunnable implements Runnable {

	final ReportSaveClickListener parent;

	ReportSaveRunnable(ReportSaveClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.saveAction.execute();
		parent.activity.startAutoIncreaseCount();
		parent.activity.finishReport();
	}
}
