/*
 * Notifies an AppEntry when its own package is installed, by matching the broadcast's package name
 * against the entry's. createIntentFilter must add the package scheme, because these broadcasts
 * carry package URIs.
 */
package com.evrotia.go.backup.pro.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** * Handles PACKAGE_ADDED broadcast. */

final class PackageAddedReceiver extends BroadcastReceiver {

    final AppEntry manager;

    PackageAddedReceiver(AppEntry manager) {
        this.manager = manager;
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String actionPkgName = intent.getDataString();
            // The data string has the form package:name, so package:com.example.app becomes
            // com.example.app.
            if (actionPkgName != null && actionPkgName.startsWith("package:")) {
                actionPkgName = actionPkgName.substring("package:".length());
            }

            // A null data string never matches, since equals on a non-null name returns false.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)
                    && manager.info.packageName.equals(actionPkgName)) {
                AppEntry.onPackageAdded(manager);
            }
        }
    }
}
