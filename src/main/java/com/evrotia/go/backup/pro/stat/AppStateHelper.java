package com.evrotia.go.backup.pro.stat;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

/**
 * Hands the usage counters kept in "stat_pref" to the launcher's statistics provider
 * (StatisticsContract), at most once per upload interval unless forced.
 */
public final class AppStateHelper {

	private static final String KEY_APP_ACTIVE = "app_active";

	private AppStateHelper() {
	}

	/** Marks the app as started or left; a start also sends the counters when they are due. */
	public static void setAppActive(Context context, boolean active) {
		StatPrefs.saveBoolean(context, KEY_APP_ACTIVE, active);
		if (active) {
			if (StatPrefs.getFirstLaunchTime(context) < 0) {
				StatPrefs.setFirstLaunchTime(context, System.currentTimeMillis());
			}
			new UploadThread(context.getApplicationContext(), false).start();
		}
	}

	/** Sends the counters now, after a purchase step changed them. */
	public static void sync(Context context) {
		new UploadThread(context.getApplicationContext(), true).start();
	}

	public static void recordPowerMasterClick(Context context) {
		StatPrefs.incrementCounter(context, "powermaster_click");
	}

	/** The distribution channel named in the manifest's "channel" meta-data, "" without one. */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get("channel") != null) {
				return String.valueOf(metaData.get("channel"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Sends all counters when forced or when the upload interval has passed. */
	static void onUploadNotificationRolloStats(Context context, boolean force) {
		long now = System.currentTimeMillis();
		if (!force && now - StatPrefs.getLastUploadTime(context) < StatPrefs.getUploadInterval()) {
			return;
		}
		StringBuilder data = new StringBuilder();
		Map<String, ?> all = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			if (data.length() > 0) {
				data.append('&');
			}
			data.append(entry.getKey()).append('=').append(entry.getValue());
		}
		if (insert(context, "stats", data.toString())) {
			StatPrefs.setLastUploadTime(context, now);
		}
	}

	/** Sends the channel and the first launch time once; the flag then stops further sends. */
	static void uploadActions(Context context) {
		String data = "channel=" + getChannel(context) + "&first_launch_time="
				+ StatPrefs.getFirstLaunchTime(context);
		if (insert(context, "actions", data)) {
			StatPrefs.setUploadActionFlag(context, true);
		}
	}

	private static boolean insert(Context context, String type, String data) {
		try {
			ContentValues values = new ContentValues();
			values.put("package", context.getPackageName());
			values.put("type", type);
			values.put("data", data);
			return context.getContentResolver().insert(StatisticsContract.CONTENT_URI, values) != null;
		} catch (Exception e) {
			// No statistics provider on this device.
			return false;
		}
	}
}
