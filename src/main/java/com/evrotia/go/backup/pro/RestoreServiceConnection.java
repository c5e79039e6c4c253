/*
 * Binding callback for the local restore. On connect it tells the activity the service is bound
 * and stores the service along with its OnlineRestoreData view. It then starts the service with
 * the activity's restore task and the data holder captured at construction.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.data.OnlineRestoreData;
import com.evrotia.go.backup.pro.data.RestoreDataHolder;
import com.evrotia.go.backup.pro.model.ServiceBinder;

final class RestoreServiceConnection implements ServiceConnection {
	
	final RestoreProcessActivity activity;
	final RestoreDataHolder dataHolder;

	RestoreServiceConnection(
			RestoreProcessActivity activity,
			RestoreDataHolder dataHolder) {
		this.activity = activity;
		this.dataHolder = dataHolder;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// onServiceBound runs before restoreService and restoreData are set from this binding.
		RestoreProcessActivity.onServiceBound(activity);
		// The binder must be a ServiceBinder, and its service must also implement
		// OnlineRestoreData, or a cast throws ClassCastException.
		activity.restoreService = ((ServiceBinder) service).getService();
		activity.restoreData = (OnlineRestoreData) activity.restoreService;
		// restoreTask is read from the activity when the service connects, while dataHolder is the
		// value fixed in the constructor.
		activity.restoreService.start(activity, activity.restoreTask, dataHolder, activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}
}
