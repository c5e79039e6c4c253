/*
 * Builds the plain-text device summary for a feedback message: three empty lines, then Product,
 * Version, Android, Device and Language lines, one per line.
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * 反馈信息
 * <p>
 * The body of the feedback e-mail: what support needs to know about the app and the device.
 */
public final class FeedbackInfo {

    private FeedbackInfo() {
    }

    public static String create(Context context) {
        String versionName = "";
        int versionCode = 0;
        // When the package lookup fails, versionName stays "" and versionCode stays 0, so the line
        // reads "Version:  (0)".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Locale locale = Locale.getDefault();
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n");
        sb.append("Product: ").append(context.getPackageName()).append('\n');
        sb.append("Version: ").append(versionName).append(" (").append(versionCode).append(")\n");
        sb.append("Android: ").append(Build.VERSION.RELEASE).append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        // A default locale of English in the US gives "en_US". A locale without a country gives
        // "en_".
        sb.append("Language: ").append(locale.getLanguage()).append('_').append(locale.getCountry()).append('\n');
        return sb.toString();
    }
}
