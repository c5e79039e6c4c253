package com.evrotia.go.backup.pro.ringtone;

import android.os.Handler;

public final class RestoreConfig {
	/**
	 * handle message
	 */
	public Handler handler;
	/**
	 * directory holding the backup files
	 */
	public String path;
}
