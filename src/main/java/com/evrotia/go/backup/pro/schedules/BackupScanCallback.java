/*
 * Reacts to the completion signal of a backup run for one scheduled plan; only onFlagged does any
 * work. It cancels the plan's alarm and loads the newest record from the data source's backup
 * path. It then adds that record to the shared BackupRecordManager and asks the owning queue to
 * finish the plan.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;

import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

final class BackupScanCallback implements DataCallback {

	final BackupPlanQueue owner;
	final BackupPlan plan;
	final NewBackup dataSource;

	BackupScanCallback(BackupPlanQueue p_owner, BackupPlan p_plan,
			NewBackup p_dataSource) {
		owner = p_owner;
		plan = p_plan;
		dataSource = p_dataSource;
	}

	@Override
	public void onPair(Object arg0, Object arg1) {
	}

	@Override
	public void onQuad(Object arg0, Object arg1, Object arg2, Object arg3) {
	}

	@Override
	public void onFlagged(boolean arg0, Object arg1, Object arg2) {
		// owner.workerService must already be set, which ScheduleServiceConnection does on
		// connect; if it is still null this line throws NullPointerException.
		Context context = owner.workerService.getApplication()
				.getApplicationContext();

		BackupPlanQueue.cancelAlarm(context, plan);

		RecentBackupStore store = new RecentBackupStore(context,
				dataSource.getBackupPath());

		BackupRecord record = store.loadLatestRecord(context,
				dataSource.getBackupPath(), null);

		// The manager is a singleton that may not be initialized when this runs, so it is
		// initialized first and addRecentRecord is always called on an initialized instance.
		if (!BackupRecordManager.getInstance().isInitialized()) {
			BackupRecordManager.getInstance().initialize(context);
		}

		BackupRecordManager.getInstance().addRecentRecord(record);

		owner.finishPlan(context, plan);
	}

}
