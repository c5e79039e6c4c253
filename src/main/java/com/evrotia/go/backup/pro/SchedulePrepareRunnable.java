/*
 * Gets the ScheduleManager for the application context and calls prepare and then start on it, in
 * that order; the thread it runs on depends on whoever posts it.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.schedules.ScheduleManager;

/**
 * 计划准备执行体
 */
final class  SchedulePrepareRunnable implements Runnable {
	final StartupPageActivity activity;
	
	SchedulePrepareRunnable(StartupPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ScheduleManager.getInstance(activity.getApplicationContext()).prepare();
        ScheduleManager.getInstance(activity.getApplicationContext()).start();
	}
}
