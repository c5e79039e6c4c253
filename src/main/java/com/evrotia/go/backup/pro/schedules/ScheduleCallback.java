/*
 * Reacts to the end of a scheduled backup. Only notifyFlaggedPair does any work, and the other two
 * callbacks are empty. It gets the app context from the owner's worker, reports the backup start,
 * loads the newest record under the source's backup path, adds it to the shared
 * BackupRecordManager and marks the plan finished.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;

import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataListener;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

/**
 * 定时备份的数据回调
 */
final class ScheduleCallback implements DataListener {
	final ScheduleBackupManager owner;
	private final BackupPlan plan;
	private final NewBackup backupSource;

	ScheduleCallback(ScheduleBackupManager owner, BackupPlan plan, NewBackup backupSource) {
		this.owner = owner;
		this.plan = plan;
		this.backupSource = backupSource;
	}

	@Override
	public final void notifyPair(Object obj1, Object obj2) {}

	@Override
	public final void notifyQuad(Object obj1, Object obj2, Object obj3, Object obj4) {}

	@Override
	public final void notifyFlaggedPair(boolean complete, Object obj1, Object obj2) {
		// owner.worker must already be set, which PlanServiceConnection does on connect; otherwise
		// this line throws NullPointerException.
		Context context = owner.worker.getApplication().getApplicationContext();
		owner.startBackup(context, plan);
		// 手动设置 BackupManager 的最后一个备份记录
		RecentBackupStore brs = new RecentBackupStore(context, backupSource.getBackupPath());
		BackupRecord record = brs.loadLatestRecord(context, backupSource.getBackupPath(), null);
		// BackupManager 未初始化时先进行初始化
		if (!BackupRecordManager.getInstance().isInitialized()) {
			BackupRecordManager.getInstance().initialize(context);
		}
		BackupRecordManager.getInstance().addRecentRecord(record);
		owner.onPlanFinished(context, plan);
	}

}
