// Stand-in for the maker's statistics SDK (com.sytadex.go.gostaticsdk): called members only.
// There is no statistics service here; the device's GO id is a random id kept in the app's preferences.
package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class StatisticsManager {

    private StatisticsManager() {
    }

    public static synchronized String getGOID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gostatistics_sdk", Context.MODE_PRIVATE);
        String goid = prefs.getString("goid", null);
        if (goid == null) {
            goid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("goid", goid).commit();
        }
        return goid;
    }
}
