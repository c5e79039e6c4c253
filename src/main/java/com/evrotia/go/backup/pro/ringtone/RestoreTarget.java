/*
 * Holds a message handler and a directory path as public fields.
 */
package com.evrotia.go.backup.pro.ringtone;

import android.os.Handler;

public final class RestoreTarget {
	public Handler handler;
	public String path;
}
