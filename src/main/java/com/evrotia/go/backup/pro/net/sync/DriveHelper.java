/*
 * Stores the Drive refresh token and account name in a private SharedPreferences file that
 * DriveManager reads. Each setter and clear writes with commit, which blocks until the write
 * finishes, and its result is ignored; clear empties the whole file.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Google Drive 帐号信息的保存：刷新 token 与帐号名称
 */
public final class DriveHelper {
	private static final String PREFS_NAME = "drive_account_prefs";
	private static final String KEY_REFRESH_TOKEN = "drive_pref_refresh_token";
	private static final String KEY_ACCOUNT_NAME = "drive_pref_account_name";

	private final SharedPreferences prefs;

	public DriveHelper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getRefreshToken() {
		// Null when nothing has been saved.
		return prefs.getString(KEY_REFRESH_TOKEN, null);
	}

	public void setRefreshToken(String token) {
		prefs.edit().putString(KEY_REFRESH_TOKEN, token).commit();
	}

	public String getAccountName() {
		return prefs.getString(KEY_ACCOUNT_NAME, null);
	}

	public void setAccountName(String name) {
		prefs.edit().putString(KEY_ACCOUNT_NAME, name).commit();
	}

	public void clear() {
		prefs.edit().clear().commit();
	}
}
