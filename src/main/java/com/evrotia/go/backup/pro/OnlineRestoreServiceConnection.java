/*
 * Binding callback for the online restore. When the service connects, it stores the service on the
 * activity both as a DownloadBackupService and as OnlineRestoreData. It then starts the service
 * with the captured task and the activity, and afterwards tells the activity it has started.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.model.BackupDbWriter;
import com.evrotia.go.backup.pro.model.DownloadBackupService;
import com.evrotia.go.backup.pro.model.ServiceBinder;

final class OnlineRestoreServiceConnection implements ServiceConnection {

	final RestoreOnlineBackupProcessAcitvity activity;
	final BackupDbWriter task;

	OnlineRestoreServiceConnection(
			RestoreOnlineBackupProcessAcitvity activity, BackupDbWriter task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// The binder must be a ServiceBinder whose service is a DownloadBackupService, and that
		// service must also implement OnlineRestoreData, or a cast throws ClassCastException.
		activity.restoreService = (DownloadBackupService) ((ServiceBinder) service).getService();
		activity.restoreData = (OnlineRestoreData) activity.restoreService;
		// null is passed as the third start argument, where RestoreServiceConnection passes its
		// data holder.
		activity.restoreService.start(activity, task, null, activity);
		// This runs after both fields are set and start has returned.
		activity.onServiceStarted();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
	
}
