/*
 * Backs up a launcher's settings database through the root shell. The installed package is looked
 * up, its database is copied under a dated name, and a properties file records package, versions
 * and the copy's name. A row of mimetype 7 then ties the two files together with their combined
 * size, and progress is reported in two steps.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Backup item for the launcher settings: the launcher's settings database is copied through
 * the root shell to "<date>androidheart.db", and "<date>golauncher_setting.prop" notes the
 * launcher version it came from; recorded as mimetype 7 (date1 the .prop, date3 the database).
 */
public final class LauncherSettingsEntry extends DataBackupEntry {

	/**
	 * The restore side uses the same package to find the data folder and to stop the app before
	 * writing.
	 */
	static final String LAUNCHER_PACKAGE = "com.sytadex.go.launcherex";

	static final String DATABASE_NAME = "androidheart.db";

	public LauncherSettingsEntry(Context context) {
		super(context, 7, R.string.golauncher_setting, R.drawable.item_golauncher_setting,
				RecordType.TYPE_USER_GOLAUNCHER_SETTING);
	}

	@Override
	public boolean isNeedRootAuthority() {
		return true;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		IconSource source = IconLoader.forPackage(LAUNCHER_PACKAGE);
		Drawable defaultIcon = context.getResources().getDrawable(R.drawable.item_golauncher_setting);
		return IconLoader.getInstance().getIconAsync(context, source, defaultIcon, callback);
	}

	@Override
	boolean doBackup(BackupParams params) throws Exception {
		// getPackageInfo throws when the package is not installed, and that exception leaves
		// doBackup as thrown, not as false.
		PackageInfo info = context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0);
		String prefix = prefix(backupDate);
		File db = fileIn(params, prefix + DATABASE_NAME);
		// Built from the installed app's data folder, so /data/data/pkg gives
		// /data/data/pkg/databases/androidheart.db.
		String source = info.applicationInfo.dataDir + "/databases/" + DATABASE_NAME;
		if (!rootCopy(source, db, busybox())) {
			return false;
		}
		reportProgress(1, 2);
		File prop = fileIn(params, prefix + "golauncher_setting.prop");
		Properties properties = new Properties();
		properties.setProperty("package", LAUNCHER_PACKAGE);
		properties.setProperty("versionCode", String.valueOf(info.versionCode));
		properties.setProperty("versionName", String.valueOf(info.versionName));
		properties.setProperty("database", db.getName());
		OutputStream out = new FileOutputStream(prop);
		try {
			properties.store(out, null);
		} finally {
			out.close();
		}
		reportProgress(2, 2);
		// The database name goes in the third file column, which the restore side reads as its
		// path.
		return saveFileRow(context, params, 7, prop.getName(), 1, db.getName(), backupDate,
				sizeOf(prop) + sizeOf(db));
	}
}
