/*
 * Connects a bound service to a scheduled run. Once the binder arrives, it stores the service on
 * the owning queue and runs the plan with its settings; disconnection is ignored.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.model.ServiceBinder;

final class ScheduleServiceConnection implements ServiceConnection {

	final BackupPlanQueue owner;
	final Context context;
	final BackupPlan plan;
	final ApkBackupItem settings;

	ScheduleServiceConnection(BackupPlanQueue p_owner, Context p_context,
			BackupPlan p_plan, ApkBackupItem p_settings) {
		owner = p_owner;
		context = p_context;
		plan = p_plan;
		settings = p_settings;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceBinder or the cast throws ClassCastException. The assignment
		// comes before runPlan, so later reads of owner.workerService find it set.
		owner.workerService = ((ServiceBinder) binder).getService();
		owner.runPlan(context, plan, settings);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
