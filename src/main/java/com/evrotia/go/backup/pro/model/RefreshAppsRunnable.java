/*
 * Reloads the installed-package map, then, holding model.lock, calls getAppLabelCached for every
 * package name in it.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;

final class RefreshAppsRunnable implements Runnable {
	final BackupRecordManager model;
	final Context context;

	RefreshAppsRunnable(BackupRecordManager model, final Context context) {
		this.model = model;
		this.context = context;
	}

	@Override
	public final void run() {
		// Loading runs before and outside the lock, so labels are requested for the freshly loaded
		// package set.
		BackupRecordManager.loadInstalledPackages(model, context);
		synchronized (model.lock) {
			for (String packageName : model.installedPackages.keySet()) {
				model.getAppLabelCached(context, packageName);
			}
		}
	}
}
