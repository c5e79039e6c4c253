package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An app was uninstalled while the cache screen is open: its caches are gone, so scan again.
 */
final class PackageRemovedReceiver extends BroadcastReceiver {
    final ClearDataActivity activity;

    PackageRemovedReceiver(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadCacheData();
    }
}
