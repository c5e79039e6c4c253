/*
 * Queries the PackageManager for an app's launcher activity and checks whether particular
 * packages, or a market app that handles a search link, are installed.
 */
package com.evrotia.go.backup.pro.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class PackageLookup {

	/**
	 * Scans every launcher activity; if a package has several, the last match wins. Returns null
	 * when none matches. packageName must not be null.
	 */
	public static String findLauncherActivity(final Context context,
			final String packageName) {
		String result = null;
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> mApps = pm.queryIntentActivities(intent, 0);
		if (mApps != null) {
			int mAppsCount = mApps.size();
			for (int i = 0; i < mAppsCount; i++) {
				ResolveInfo info = mApps.get(i);
				if (packageName.equals(info.activityInfo.packageName)) {
					result = info.activityInfo.name;
				}
			}
		}

		return result;
	}
	
	public static boolean isTaskManagerInstalled(final Context context) {
		
		PackageInfo taskManager = null;
		// A null context gives false. An uninstalled package makes getPackageInfo throw, which
		// also gives false.
		if (context != null) {
			try {
				taskManager = context.getPackageManager().getPackageInfo(
						"com.sytadex.go.launcherex.gowidget.taskmanagerex", 0);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		if (taskManager != null) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isMarketInstalled(final Context context) {
		Uri uri = Uri.parse("market://search?q=" + context.getPackageName());
		Intent queryIntent = new Intent(Intent.ACTION_VIEW, uri);
		queryIntent.setPackage("com.android.vending");
		queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
		
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(queryIntent, 0);
		if (resolveInfo == null || resolveInfo.size() == 0) {
			return false;
		}
		return true;
	}
	
	public static boolean isPowerMasterInstalled(final Context context) {
		boolean powerMasterInstalled = false;
		try {
			PackageInfo powerMaster = context.getPackageManager().getPackageInfo(
					"com.sytadex.go.launcherex.gowidget.gopowermaster", 0);
			if (powerMaster != null) {
				powerMasterInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return powerMasterInstalled;
	}
}
