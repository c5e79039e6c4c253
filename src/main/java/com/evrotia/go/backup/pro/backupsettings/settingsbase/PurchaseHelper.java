package com.evrotia.go.backup.pro.backupsettings.settingsbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.recent.getjar.GetjarPaymentStore;

/**
 * Answers whether the pro edition is paid for, from what the app itself recorded: the billing
 * result kept by PurchaseRecorder and the paid state files GetjarPaymentStore reads. Users whose
 * backups all come from version 3.2 keep the premium features (the "version32" flag that
 * BackupRecordManager syncs with a file on the storage).
 */
public final class PurchaseHelper {

	/** Record kinds (mime types) that belong to the pro edition. */
	private static final int[] PRO_MIME_TYPES = { 1, 2, 3, 6, 11, 12, 16 };

	private static final String KEY_MAX_RECORD_COUNT = "key_max_record_count";

	private static final String KEY_HAS_BACKUP_RECORDS = "key_has_backup_records";

	/** Free users keep one record of each item. */
	private static final int DEFAULT_MAX_RECORD_COUNT = 1;

	private static GetjarPaymentStore sGetjarStore;

	private static boolean sFeatureEnabled = false;

	private PurchaseHelper() {
	}

	/** Reads the recorded payment state once. */
	public static synchronized void setup(Context context) {
		if (sGetjarStore == null && context != null) {
			Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			sGetjarStore = new GetjarPaymentStore(appContext);
		}
	}

	public static boolean isPurchased(Context context) {
		if (context == null) {
			return false;
		}
		if (new PurchaseRecorder(context).isPurchased()) {
			return true;
		}
		setup(context);
		return GetjarPaymentStore.isPaid();
	}

	/** The premium features kept by users of version 3.2. */
	public static boolean isSubscribed(Context context) {
		return isFeatureEnabled();
	}

	public static boolean isFeatureEnabled() {
		return sFeatureEnabled;
	}

	public static void setFeatureEnabled(boolean enabled) {
		sFeatureEnabled = enabled;
	}

	/** Paid, or kept from version 3.2. */
	public static boolean hasPremiumAccess(Context context) {
		return isPurchased(context) || isSubscribed(context);
	}

	/** A record of this kind can be chosen only with premium access. */
	public static boolean isPurchaseRequired(Context context, int mimeType) {
		boolean proType = false;
		for (int type : PRO_MIME_TYPES) {
			if (type == mimeType) {
				proType = true;
				break;
			}
		}
		return proType && !hasPremiumAccess(context);
	}

	public static int getMaxRecordCount(Context context) {
		PreferenceHelper.init();
		return PreferenceHelper.getInt(context, KEY_MAX_RECORD_COUNT, DEFAULT_MAX_RECORD_COUNT);
	}

	public static void saveMaxRecordCount(Context context, int count) {
		PreferenceHelper.init();
		PreferenceHelper.putInt(context, KEY_MAX_RECORD_COUNT, count);
	}

	/** Whether any backup record was found on the storages. */
	public static void updateRecordState(Context context, boolean hasRecords) {
		PreferenceHelper.init();
		PreferenceHelper.putBoolean(context, KEY_HAS_BACKUP_RECORDS, hasRecords);
	}

	/**
	 * Opens the purchase page. The source says which feature sent the user there (1 cloud backup,
	 * 8 freeze, 20 settings, ...).
	 */
	public static void startPurchase(Context context, int source) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity");
		intent.putExtra("extra_is_paid", isPurchased(context));
		intent.putExtra("extra_purchase_request_source", source);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The purchase page for pro record kinds chosen in a list. */
	public static void showPurchaseDialog(Context context) {
		startPurchase(context, 2);
	}
}
