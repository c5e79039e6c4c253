/*
 * Runs a backup-folder scan inside a bound service and relays its events to one registered
 * DataCallback. A client binds through SearchServiceBinder, calls startScan to launch a
 * ScanBackupsTask for directories named "AllBackup", and can call stop to cancel it. The task
 * reports back through this service's TransferCallback methods. onProgress is forwarded as onQuad,
 * and onSuccess as onFlagged(true, 0, result); the other callbacks are dropped.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

public class SearchRecordService extends Service implements DataCallback,
		TransferCallback {
	
	private DataCallback listener;
    private Cancelable syncTask;
	private IBinder binder = new SearchServiceBinder(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("TEST", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	public void startScan(Context context, DataCallback callback) {
		if (context != null) {
		    // Each call replaces the listener and starts a new task, and syncTask then points at
		    // the newest one, so stop cancels only that task.
		    listener = callback;
		    
			ScanBackupsTask searchTask = new ScanBackupsTask("AllBackup",
					this);
			searchTask.execute();
			syncTask = searchTask;
		}
	}
	
	public void stop() {
		Log.i("TEST", "onStop");
        if (syncTask != null) {
            syncTask.cancel2();
        }
	}
	
	@Override
	public void onPair(Object p_arg0, Object p_arg1) {

	}

	@Override
	public void onQuad(Object p_arg0, Object p_arg1, Object p_arg2,
			Object p_arg3) {
		// Events are dropped while no listener is set, such as before the first startScan.
		if (listener != null) {
			listener.onQuad(p_arg0, p_arg1, p_arg2, p_arg3);
		}
	}

	@Override
	public void onFlagged(boolean p_arg0, Object p_arg1, Object p_arg2) {
		if (listener != null) {
			listener.onFlagged(p_arg0, p_arg1, p_arg2);
		}
	}

	@Override
	public void onLoaded(Object p_result) {

	}

	@Override
	public void onProgress(long p_current, long p_total, Object p_arg1) {
		// The counts are discarded, and clients find the visited directory in the fourth argument;
		// scanning "/storage/x" yields onQuad(0, 0, 0, "/storage/x").
		onQuad(0, 0, 0, p_arg1);
	}

	@Override
	public void onError(int p_errorCode, String p_msg, Object p_arg2) {
	}

	@Override
	public void onSuccess(Object p_result) {
		// result is the list of found paths, or null when there were no storage roots.
		onFlagged(true, 0, p_result);
	}
}
