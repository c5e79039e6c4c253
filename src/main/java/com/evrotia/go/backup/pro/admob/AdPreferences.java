/*
 * Wraps one private SharedPreferences file for ad settings, named "admob_util_sp" unless another
 * name is passed, with int and long reads and writes. Each write uses commit, so it finishes
 * synchronously before returning.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告相关的SharedPreferences读写
 */
public final class AdPreferences {
	private SharedPreferences prefs;
	private Context context;

	public AdPreferences(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("admob_util_sp", Context.MODE_PRIVATE);
	}

	public AdPreferences(Context context, String name) {
		this.context = context;
		prefs = this.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public final int getInt(String key, int defValue) {
		int value = prefs.getInt(key, defValue);
		return value;
	}

	/**
	 * A missing key reads as 0, because this method takes no default from the caller, unlike
	 * getInt.
	 */
	public final long getLong(String key) {
		long value = prefs.getLong(key, 0);
		return value;
	}

	public final void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public final void putInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
