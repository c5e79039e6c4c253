package com.evrotia.go.backup.pro.appwidget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class PackageUtils {

    /**
     * Lists activities that answer MAIN with the HOME category, which are the launchers. Returns
     * null when context is null.
     */
    public static List<ResolveInfo> getHomeActivities(Context context) {
        if(context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> listData = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return listData;
    }

    /**
     * True if the package manager knows the name. A missing package prints a stack trace and gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if(context == null  || packageName == null) {
            return false;
        }

        PackageInfo packInfo = null;
        try {
            packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return (packInfo != null);
    }

    /**
     * Returns true if the package with the specified name and the specified version code is
     * installed.
     *
     * @param context The context of the current running application.
     * @param packageName The name of the package to look for
     * @param versionCode The version code of the package to look for
     * @return Returns true if the target package is found
     * @throws IllegalArgumentException Thrown if context is NULL
     */
    public static boolean hasPackageVersion(Context context, String packageName, int versionCode) {
        if(context == null ) {
            throw(new IllegalArgumentException("Context cannot be null!"));
        }

        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Any lookup failure, including a null name, leaves packageInfo null and yields false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }

        // Only an exact version code counts, so an older or newer install returns false.
        return packageInfo.versionCode == versionCode;
    }

    /**
     * Matches on each entry's activityInfo.packageName and skips entries whose name is null. A
     * null list or null name gives false.
     */
    public static boolean containsPackage(List<ResolveInfo> list, String packageName) {
        if (list == null || packageName == null) {
            return false;
        }

        String pkgName = null;
        for (ResolveInfo r : list) {
            pkgName = r.activityInfo.packageName;
            if (pkgName != null && pkgName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
