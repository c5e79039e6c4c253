/*
 * Reads the stored server timestamp from the admob_util_sp preferences and returns 0 if the read
 * throws.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;

public final class AdmobTimeUtil {

	static long readTimestamp(Context context) {
		long value = 0;
		try {
			AdPreferences pre = new AdPreferences(context, "admob_util_sp");
			value = pre.getLong("timestamp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
}
