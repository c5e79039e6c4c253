/*
 * Stores upload bookkeeping and purchase-flow counters in the private SharedPreferences file
 * "stat_pref" through static methods, each of which opens the file again from the Context it is
 * given. Every write goes through an Editor and commit(), so it is persisted synchronously, and
 * the save helpers return whether it succeeded. A getter and its setter must use the same key
 * string, and several keys are inline literals repeated on both sides. UploadThread reads the
 * upload-action flag here to decide whether actions are sent.
 */
package com.evrotia.go.backup.pro.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public final class StatPrefs {

	private static final String LAST_UPLOAD_TIME_ADNROLOG = "last_upload_time";

	private static final String DEVICE_ID = "device_id";

	private static final String UPLOAD_ACTION_PREF_KEY = "upload_action_flag";

	private static StatPrefs instance = null;

	private StatPrefs() {

	}

	public static synchronized StatPrefs getInstance() {

		if (instance == null) {
			instance = new StatPrefs();
		}

		return instance;
	}

	/**
	 * Returns null both for a null Context and when no device id has been stored.
	 */
	public static String getDeviceId(Context c) {
		if (c == null) {
			return null;
		} else {
			return getPreferences(c).getString(DEVICE_ID, null);
		}
	}

	public static void setPurchasePremiumEntrance(Context context, int entrance) {
		saveInt(context, "purchase_premium_version_entrance", entrance);
	}


	public static void setLastUploadTime(Context context, long uploadTime) {
		// A null Context makes getEditor return null, so this chain fails with a
		// NullPointerException instead of the IllegalArgumentException the save helpers throw.
		getEditor(context).putLong(LAST_UPLOAD_TIME_ADNROLOG, uploadTime).commit();
	}

	public static void setUploadActionFlag(Context context, boolean uploadActionFlag) {
		getEditor(context).putBoolean(UPLOAD_ACTION_PREF_KEY, uploadActionFlag).commit();

	}

	/**
	 * Read-modify-write that starts from 0 when the key is absent, so a stored 4 becomes 5.
	 */
	public static boolean incrementCounter(Context context, String key) {
		if (context == null) {
			throw new IllegalArgumentException("invalid context!");
		}

		SharedPreferences preferences = getPreferences(context);
		int counter = preferences.getInt(key, 0);
		Editor editor = getEditor(context);
		editor.putInt(key, counter + 1);

		return editor.commit();
	}


	public static boolean saveInt(Context context, final String key, final int value) {

		// Checked up front because getEditor would return null here and the put would fail with a
		// NullPointerException.
		if (context == null) {
			throw new IllegalArgumentException("invalid context!");
		}

		Editor editor = getEditor(context);
		editor.putInt(key, value);

		return editor.commit();
	}


	public static boolean saveString(Context context, final String key, final String value) {

		if (context == null) {
			throw new IllegalArgumentException("invalid context!");
		}

		Editor editor = getEditor(context);
		editor.putString(key, value);

		return editor.commit();
	}


	public static boolean saveBoolean(Context context, final String key, final boolean value) {

		if (context == null) {
			throw new IllegalArgumentException("invalid context!");
		}

		Editor editor = getEditor(context);
		editor.putBoolean(key, value);

		return editor.commit();

	}

	// 8 hours in milliseconds
	public static long getUploadInterval() {
		return 28800000L;
	}

	public static long getLastUploadTime(Context c) {
		// Yields 0 when no upload time has been stored yet.
		long result = getPreferences(c).getLong(LAST_UPLOAD_TIME_ADNROLOG, 0L);
		return result;
	}

	public static void updatePurchaseHelpCount(Context context, int clickHelpCount) {
		// The argument only picks the branch: any nonzero value adds one to the stored count, so 3
		// becomes 4 whether 1 or 5 is passed, and zero resets it to 0.
		int count = getPreferences(context).getInt("purchase_premium_version_help", 0);
		saveInt(context, "purchase_premium_version_help", clickHelpCount != 0 ? count + 1 : 0);
	}

	public static void setFirstLaunchTime(Context c, long time) {
		getEditor(c).putLong("first_launch_time", time).commit();
	}

	public static long getFirstLaunchTime(Context context) {
		// -1 marks a value that was never set, which keeps it distinct from a stored time of 0.
		return getPreferences(context).getLong("first_launch_time", -1);
	}

	public static void updatePurchaseButtonCount(Context context, int clickHelpCount) {
		int count = getPreferences(context).getInt("purchase_button_count", 0);
		// Same increment-or-reset rule as updatePurchaseHelpCount, applied to the purchase button
		// counter.
		saveInt(context, "purchase_button_count", clickHelpCount != 0 ? count + 1 : 0);
	}

	public static void setPurchaseTime(Context context, long time) {
		getEditor(context).putLong("purchase_time", time).commit();

	}

	public static long getPurchaseTime(Context context) {
		return getPreferences(context).getLong("purchase_time", -1);
	}

	public static void setPaymentMethod(Context context, int method) {
		saveInt(context, "payment_method", method);

	}

	public static int getPurchasePremiumEntrance(Context context) {
		// Must use the same literal key as setPurchasePremiumEntrance, or this read always falls
		// back to 0.
		return getPreferences(context).getInt("purchase_premium_version_entrance", 0);
	}

	public static void setPaymentMethodClickCount(Context context, int count) {
		saveInt(context, "payment_method_click_count", count);
	}

	public static int getPurchasePremiumHelpCount(Context context) {
		return getPreferences(context).getInt("purchase_premium_version_help", 0);
	}

	public static int getPurchaseButtonCount(Context context) {
		return getPreferences(context).getInt("purchase_button_count", 0);
	}

	public static int getPaymentMethod(Context context) {
		return getPreferences(context).getInt("payment_method", 0);
	}

	public static int getPaymentMethodClickCount(Context context) {
		return getPreferences(context).getInt("payment_method_click_count", 0);
	}

	public static boolean getUploadActionFlag(Context context) {
		// Defaults to true when never written, which is the case where UploadThread skips
		// uploadActions.
		return getPreferences(context).getBoolean(UPLOAD_ACTION_PREF_KEY, true);
	}

	private static Editor getEditor(Context context) {
		// Returns null for a null Context instead of throwing, so callers that chain a put on the
		// result fail later with a NullPointerException.
		return context == null ? null : getPreferences(context).edit();
	}

	private static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE limits the file to this application, or to apps that share its user id.
		return context == null ? null : context.getSharedPreferences("stat_pref",
				Context.MODE_PRIVATE);
	}

}
