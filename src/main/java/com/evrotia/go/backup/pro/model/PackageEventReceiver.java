/*
 * Forwards package install and removal broadcasts to BackupRecordManager with the application
 * context and the package name, ignoring any other action.
 */
package com.evrotia.go.backup.pro.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageEventReceiver extends BroadcastReceiver {

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent){
		String action = intent.getAction();
		// For a package:name data URI, the scheme-specific part is the bare package name.
		String packageName = intent.getData().getEncodedSchemeSpecificPart();
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			BackupRecordManager.getInstance().onPackageAdded(context.getApplicationContext(), packageName);
		} else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			BackupRecordManager.getInstance().onPackageRemoved(context.getApplicationContext(), packageName);
		}
	}
}
