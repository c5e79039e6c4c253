/*
 * Receives the bound worker service for a plan. On connect it casts the binder to WorkerBinder,
 * stores the service in the owner's shared worker field, and then continues with checkRecordLimit.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.ApkData;
import com.evrotia.go.backup.pro.model.WorkerBinder;

/**
 * 备份服务的 ServiceConnection 实现
 */
final class PlanServiceConnection implements ServiceConnection {
	final ScheduleBackupManager owner;
	private final Context context;
	private final BackupPlan plan;
	private final ApkData config;

	PlanServiceConnection(ScheduleBackupManager owner, Context context, BackupPlan plan, ApkData config) {
		this.owner = owner;
		this.context = context;
		this.plan = plan;
		this.config = config;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// 关联 Worker
		owner.worker = ((WorkerBinder) binder).getService();
		// The worker field is set before this call because ScheduleCallback later reads
		// owner.worker. Disconnect does nothing, so the field keeps the last service.
		owner.checkRecordLimit(context, plan, config);
	}
}
