/*
 * Backs up a home app's layout through the root shell in three steps, each followed by progress.
 * First the app's data folder is packed into a gzip tar, then the widget bindings file is copied,
 * then a properties file records package, versions, data folder and SDK level. After that, a row
 * with the three file names, the launcher's and device's identity, the time and the total size
 * goes into the backup store. Older rows of the record are then trimmed to the purchase-dependent
 * maximum. A null app or data folder ends the backup with false before any file is written.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;

import android.content.ContentValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Backup item for the layout of the system launcher (root only): the launcher's data folder is
 * archived to "<date><package>.tar.gz" with the app's busybox, the widget bindings
 * (/data/system/appwidgets.xml) are copied to "<date>appwidgets.xml" and
 * "<date>launcher_data.prop" describes the launcher; recorded as mimetype 1 with the launcher's
 * identity in date5..date9 and the device's in date10..date13.
 */
public final class LauncherLayoutEntry extends DataBackupEntry {

	/**
	 * The layout restore copies the saved bindings back to this same path.
	 */
	static final String APPWIDGETS_FILE = "/data/system/appwidgets.xml";

	/** Home apps that hold no layout worth keeping. */
	private static final String[] EXCLUDED_PACKAGES = { "com.android.settings",
			"com.android.provision", LauncherSettingsEntry.LAUNCHER_PACKAGE };

	private final AppInfo appInfo;

	public LauncherLayoutEntry(Context context, AppInfo appInfo) {
		super(context, 1, R.string.launcher_layout, R.drawable.item_launcher_setting,
				RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
		this.appInfo = appInfo;
	}

	/**
	 * The match is exact and case-sensitive. A null name is never excluded, since equals on a
	 * non-null constant returns false.
	 */
	public static boolean isExcludedPackage(String packageName) {
		for (String excluded : EXCLUDED_PACKAGES) {
			if (excluded.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	@Override
	public String getDescription() {
		// Uses the app's name when known, else the generic item description.
		return appInfo != null && appInfo.appName != null ? appInfo.appName : super.getDescription();
	}

	@Override
	public boolean isNeedRootAuthority() {
		return true;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		IconSource source = IconLoader.forPackage(appInfo.packageName);
		Drawable defaultIcon = context.getResources().getDrawable(R.drawable.item_launcher_setting);
		return IconLoader.getInstance().getIconAsync(context, source, defaultIcon, callback);
	}

	@Override
	boolean doBackup(BackupParams params) throws Exception {
		if (appInfo == null || appInfo.dataDir == null) {
			return false;
		}
		String prefix = prefix(backupDate);
		File tar = fileIn(params, prefix + appInfo.packageName + ".tar.gz");
		// The tar runs from the parent folder with only the data folder's name, so for
		// /data/data/pkg every entry starts with pkg/ and unpacks from the parent again. chmod 666
		// opens the root-made archive, and the echoed marker appears only if every step of the &&
		// chain succeeded.
		String out = runRoot("cd " + quote(new File(appInfo.dataDir).getParent()) + " && " + busybox()
				+ " tar -czf " + quote(tar.getAbsolutePath()) + " " + quote(new File(appInfo.dataDir).getName())
				+ " && chmod 666 " + quote(tar.getAbsolutePath()) + " && echo GO_SUCCESS");
		// The marker alone is not enough: the archive must also exist, and a leftover archive is
		// removed.
		if (out == null || !out.contains("GO_SUCCESS") || !tar.exists()) {
			tar.delete();
			return false;
		}
		reportProgress(1, 3);
		File widgets = fileIn(params, prefix + "appwidgets.xml");
		// A failed bindings copy also removes the archive made in step one.
		if (!rootCopy(APPWIDGETS_FILE, widgets, busybox())) {
			tar.delete();
			return false;
		}
		reportProgress(2, 3);
		File prop = fileIn(params, prefix + "launcher_data.prop");
		Properties properties = new Properties();
		properties.setProperty("package", appInfo.packageName);
		properties.setProperty("versionCode", String.valueOf(appInfo.versionCode));
		// String.valueOf writes a null version name as the text "null" instead of failing.
		properties.setProperty("versionName", String.valueOf(appInfo.versionName));
		properties.setProperty("dataDir", appInfo.dataDir);
		properties.setProperty("sdk", String.valueOf(Build.VERSION.SDK_INT));
		OutputStream stream = new FileOutputStream(prop);
		try {
			properties.store(stream, null);
		} finally {
			stream.close();
		}
		reportProgress(3, 3);
		// Without a store no row is written and the item reports failure, even though all three
		// files were produced.
		if (params.store == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("mimetype", 1);
		values.put("date1", prop.getName());
		values.put("date2", 1);
		values.put("date3", widgets.getName());
		values.put("data4", tar.getName());
		values.put("date5", appInfo.packageName);
		values.put("date6", appInfo.versionCode);
		values.put("date7", appInfo.versionName);
		values.put("date8", "");
		values.put("date9", Locale.getDefault().toString());
		values.put("date10", Build.DISPLAY);
		values.put("date11", Build.VERSION.SDK_INT);
		values.put("date12", Build.ID);
		values.put("date13", Build.MODEL);
		values.put("date14", backupDate.getTime());
		values.put("is_cover", 0);
		values.put("record_id", params.recordId);
		// The recorded size is the sum of the three files.
		values.put("backup_size", sizeOf(prop) + sizeOf(widgets) + sizeOf(tar));
		// Success means the store returned a positive row id.
		boolean result = params.store.insertDataRow(null, values) > 0;
		if (result) {
			// Trimming runs only after a successful insert, so a failed backup never removes older
			// records.
			params.store.trimOldEntriesOfType1(String.valueOf(params.recordId),
					com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper.getMaxRecordCount(context),
					params.backupPath);
		}
		return result;
	}
}
