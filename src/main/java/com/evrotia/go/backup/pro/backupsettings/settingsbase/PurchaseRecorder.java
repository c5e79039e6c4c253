package com.evrotia.go.backup.pro.backupsettings.settingsbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the result the billing service reported for the pro product: purchased, or canceled and
 * refunded (not purchased). It is stored with the other billing state in "GooglePayPrefs".
 */
public final class PurchaseRecorder {

	static final String PREFS_NAME = "GooglePayPrefs";

	private static final String KEY_PURCHASED = "pro_purchased";

	private final Context context;

	public PurchaseRecorder(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void setPurchased(boolean purchased) {
		getPreferences().edit().putBoolean(KEY_PURCHASED, purchased).commit();
	}

	public boolean isPurchased() {
		return getPreferences().getBoolean(KEY_PURCHASED, false);
	}
}
