/*
 * Timeout for a restore on the owning ExternalEntry: when it fires before any restore result has
 * arrived, it reports the timeout, finishes the restore and releases resources.
 */
package com.evrotia.go.backup.recent.data;

import android.util.Log;

import java.util.TimerTask;

/**
 * 恢复数据包接收超时定时器
 * 
 */
final class RestoreTimerTask extends TimerTask {
	private final ExternalEntry owner;

	RestoreTimerTask(ExternalEntry _owner) {
		owner = _owner;
	}
	
	@Override
	public final void run() {
		// If a result already arrived, the task does nothing; otherwise the three calls below run
		// in this order.
		if (!owner.hasRestoreReturn) {
			Log.d("test", "startTimer : mHasRestoreReturn = " + owner.hasRestoreReturn);
			ExternalEntry.handleTimeout(owner, null);
			ExternalEntry.finishRestore(owner);
			ExternalEntry.releaseResources(owner);
		}
	}
}
