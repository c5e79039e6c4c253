/*
 * Holds one process-wide partial wake lock in a static field, so the CPU keeps running while the
 * screen may turn off.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;
import android.os.PowerManager;

/**
 * 申请/释放 CPU 锁的帮助类
 */
public final class WakeLockHelper {
	
	private static PowerManager.WakeLock wakeLock;

	/**
	 * 申请 CPU 锁
	 * @param context
	 */
	public static void acquireWakeLock(Context context) {
		// A second acquire does nothing while the lock is held, and release clears the field.
		// Calls therefore never nest: one release undoes any number of acquires.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK 不会影响到屏幕（比如保持屏幕打开，等等）
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GOBackup");
			wakeLock.acquire();
		}
	}
	
	/**
	 * 解锁
	 */
	public static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
