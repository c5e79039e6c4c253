/*
 * Two static helpers for UI code: show a short toast for a string resource, and turn a byte count
 * into readable text through the platform's Formatter.
 */
package com.evrotia.go.backup.pro.cache;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.Toast;

public final class AppUtils {

    private AppUtils() {
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
