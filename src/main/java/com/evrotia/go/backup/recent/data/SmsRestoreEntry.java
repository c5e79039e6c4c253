package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.sms.SmsResolver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Restore item for the SMS file written by SmsBackup (row mimetype 2): the file is decrypted with
 * DataFileCipher's key and every message not already on the device is inserted again. From KitKat on
 * only the default SMS app may write messages, hence the statics around that role.
 */
public final class SmsRestoreEntry extends DataRestoreEntry {

	/** Column names by the type codes SmsBackup writes. */
	static final String[] COLUMN_NAMES = { "address", "date", "read", "status", "type",
			"reply_path_present", "body", "_id", "locked", "thread_id" };

	/** The entry for the file at fullPath (record folder and file name in one). */
	public SmsRestoreEntry(Context context, String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public SmsRestoreEntry(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.sms, R.drawable.item_sms,
				RecordType.TYPE_USER_SMS);
	}

	@Override
	boolean doRestore(File file) throws Exception {
		File plain = decryptToTemp(file, "sms.temp");
		if (plain == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(plain)));
		try {
			int total = in.readInt();
			for (int i = 0; i < total && !canceled; i++) {
				ContentValues values = new ContentValues();
				int columns = in.readInt();
				for (int c = 0; c < columns; c++) {
					int type = in.readInt();
					String value = in.readUTF();
					if (type >= 0 && type < COLUMN_NAMES.length && type != 7 && type != 9) {
						values.put(COLUMN_NAMES[type], value);
					}
				}
				if (!exists(resolver, values)) {
					SmsResolver.insert(context, SmsResolver.SMS_URI, values);
				}
				if ((i + 1) % 20 == 0 || i + 1 == total) {
					reportProgress(i + 1, total);
				}
			}
		} finally {
			in.close();
			plain.delete();
		}
		return true;
	}

	private static boolean exists(ContentResolver resolver, ContentValues values) {
		return DataBackupEntry.countRows(resolver, SmsResolver.SMS_URI, "address=? AND date=? AND body=?",
				new String[] { values.getAsString("address"), values.getAsString("date"),
						values.getAsString("body") }) > 0;
	}

	/** KitKat (API 19) and later: only the default SMS app writes messages. */
	public static boolean isKitkatOrLater() {
		return Build.VERSION.SDK_INT >= 19;
	}

	public static boolean isDefaultSmsApp(Context context) {
		if (!isKitkatOrLater()) {
			return true;
		}
		String current = Telephony.Sms.getDefaultSmsPackage(context);
		return TextUtils.equals(current, context.getPackageName());
	}

	/** True when SMS and MMS can be restored now. */
	public static boolean hasPermission(Context context) {
		return isDefaultSmsApp(context);
	}

	/** Asks the user to make this app the default SMS app. */
	public static void requestPermission(Context context) {
		requestDefaultSmsApp(context);
	}

	public static void requestDefaultSmsApp(Context context) {
		if (isKitkatOrLater()) {
			changeDefaultSmsApp(context, context.getPackageName());
		}
	}

	/**
	 * Gives the default SMS role back to the app that had it (saved when the restore banner was
	 * shown).
	 */
	public static void reset(Context context) {
		if (isKitkatOrLater()) {
			String previous = context.getSharedPreferences("sharedpreference_noad_name", Context.MODE_PRIVATE)
					.getString("sharedpreference_kitkat_default_sms_pkg", null);
			if (!TextUtils.isEmpty(previous) && !previous.equals(context.getPackageName())) {
				changeDefaultSmsApp(context, previous);
			}
		}
	}

	private static void changeDefaultSmsApp(Context context, String packageName) {
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
