/*
 * Holds what the app knows about one app, filled from a PackageManager PackageInfo, from a
 * database Cursor row, or copied from another AppInfo. Flags and the hidden state are read only on
 * the PackageInfo path. The cursor and empty constructors leave them at defaults, so isSystemApp
 * and isOnSdCard then report false.
 */
package com.evrotia.go.backup.pro.data;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;

public class AppInfo
{
	private ApplicationInfo applicationInfo;
	public String appName;
	public String packageName = "";
	public String versionName = "";
	public int versionCode = 0;
	private int flags;
	private boolean hidden;
	public String publicSourceDir;
	public String sourceDir;
	public String dataDir;
	public String apkMd5;
	public long cacheSize;
	public long codeSize;
	public long dataSize;
	public long firstInstallTime;
	/**
	 * App category 1, 2 or 3 as set by the package constructor or read from the cursor; stays 0
	 * from the empty constructor.
	 */
	public int type = 0;

	public AppInfo(PackageInfo info, PackageManager pm)
	{
		// With a null argument every field keeps its default: empty package and version name, and
		// version code 0.
		if (info == null || pm == null)
		{
			return;
		}

		applicationInfo = info.applicationInfo;
		

		// If applicationInfo is null, flags and paths stay unset. The null sourceDir makes
		// isPrivateApp true, so type becomes 3.
		if (applicationInfo != null)
		{
			this.flags = applicationInfo.flags;
			this.publicSourceDir = applicationInfo.publicSourceDir;
			this.sourceDir = applicationInfo.sourceDir;
			this.dataDir = applicationInfo.dataDir;
		
		}
	
		packageName = info.packageName;
		// Apps the launcher does not list (no launch entry) count as hidden.
		hidden = pm.getLaunchIntentForPackage(info.packageName) == null;

		this.versionCode = info.versionCode;

		this.versionName = info.versionName;

		// 1: system app, 3: private app, 2: user app
		this.type = isSystemApp() ? 1 : (isPrivateApp() ? 3 : 2);

		 // Below 9 the install time comes from the APK file's last-modified time rather than the
		 // PackageInfo field.
		 if(FileUtils.getSdkVersion()>=9){
			 firstInstallTime = info.firstInstallTime;
			 }else{
			 firstInstallTime = new File(publicSourceDir).lastModified();
			 }
	}

	/**
	 * Reads one row by column name from a cursor positioned on that row. flags, hidden,
	 * publicSourceDir and firstInstallTime are not read and keep their defaults.
	 */
	public AppInfo(Cursor cursor)
	{
		this.appName = cursor.getString(cursor
				.getColumnIndex("app_name"));
		this.cacheSize = cursor.getLong(cursor
				.getColumnIndex("app_cache_size"));
		this.codeSize = cursor.getLong(cursor
				.getColumnIndex("app_code_size"));
		this.dataSize = cursor.getLong(cursor
				.getColumnIndex("app_data_size"));
		this.packageName = cursor.getString(cursor
				.getColumnIndex("app_package"));
		this.sourceDir = cursor.getString(cursor
				.getColumnIndex("app_path"));
		this.dataDir = cursor.getString(cursor
				.getColumnIndex("app_data_path"));
		this.type = cursor.getInt(cursor
				.getColumnIndex("app_type"));
		this.versionCode = cursor.getInt(cursor
				.getColumnIndex("app_version_code"));
		this.versionName = cursor.getString(cursor
				.getColumnIndex("app_version_name"));
		this.apkMd5 = cursor.getString(cursor
				.getColumnIndex("apk_md5"));
		
		
	}

	public AppInfo()
	{
	}
	
	/**
	 * Field-by-field copy: strings are duplicated, while applicationInfo stays shared with the
	 * source object.
	 */
	public AppInfo(AppInfo appInfo)
	{
		applicationInfo = appInfo.applicationInfo;

		appName = (appInfo.appName != null) ? new String(appInfo.appName) : null;

		packageName = (appInfo.packageName != null) ? new String(
				appInfo.packageName) : null;

		versionName = (appInfo.versionName != null) ? new String(
				appInfo.versionName) : null;

		versionCode = appInfo.versionCode;

		flags = appInfo.flags;

		hidden = appInfo.hidden;

		publicSourceDir = (appInfo.publicSourceDir != null) ? new String(
				appInfo.publicSourceDir) : null;

		sourceDir = (appInfo.sourceDir != null) ? new String(appInfo.sourceDir)
				: null;

		dataDir = (appInfo.dataDir != null) ? new String(appInfo.dataDir)
				: null;

		codeSize = appInfo.codeSize;

		dataSize = appInfo.dataSize;

		cacheSize = appInfo.cacheSize;

		type = appInfo.type;

		apkMd5 = (appInfo.apkMd5 != null) ? new String(appInfo.apkMd5) : null;

		firstInstallTime = appInfo.firstInstallTime;
		
	}

	public final boolean isSystemApp()
	{
		return ((flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/** Not listed by the launcher: the app has no launch entry. */
	public final boolean isHiddenApp()
	{
		return hidden;
	}

	/** Installed on the SD card ("move to SD"). */
	public final boolean isOnSdCard()
	{
		return ((flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
	}

	/**
	 * A missing sourceDir also counts as private, which is why objects built without an
	 * ApplicationInfo get type 3.
	 */
	public final boolean isPrivateApp()
	{
		return this.sourceDir == null || this.sourceDir.startsWith("/data/app-private");
	}


	/**
	 * False for both null and empty names, whereas CollatorNameComparator falls back to
	 * packageName only on null.
	 */
	public final boolean hasAppName()
	{
		return !TextUtils.isEmpty(appName);
	}
}
