package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: the default shared preferences, which the settings screens also
 * write through their preference keys. Callers use it statically or through getInstance().
 */
public final class PreferenceHelper {

	private static final String KEY_NOTIFY_NO_SD = "should_notify_no_sd";

	private static final String KEY_SD_CARD_MOUNTED = "sd_card_mounted";

	private static PreferenceHelper sInstance;

	private PreferenceHelper() {
	}

	public static synchronized PreferenceHelper getInstance() {
		if (sInstance == null) {
			sInstance = new PreferenceHelper();
		}
		return sInstance;
	}

	/** Creates the shared instance before a static call. */
	public static void init() {
		getInstance();
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getEditor(context).putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getEditor(context).putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return getEditor(context).putString(key, value).commit();
	}

	/** The no-storage notice is shown until setNotifyNoSd(false) after the first showing. */
	public static boolean shouldNotifyNoSd(Context context) {
		return getBoolean(context, KEY_NOTIFY_NO_SD, true);
	}

	public static void setNotifyNoSd(Context context, boolean notify) {
		putBoolean(context, KEY_NOTIFY_NO_SD, notify);
	}

	public static void setSdCardMounted(Context context, boolean mounted) {
		putBoolean(context, KEY_SD_CARD_MOUNTED, mounted);
	}
}
