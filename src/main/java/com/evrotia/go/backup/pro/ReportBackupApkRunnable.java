/*
 * Copies the app's own installed APK into the backup folder's APK directory, unless a file with
 * the same name is already there. Any error is only printed.
 */
package com.evrotia.go.backup.pro;

import java.io.File;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

final class ReportBackupApkRunnable implements Runnable {

	final ReportActivity activity;

	ReportBackupApkRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			File apk = new File(activity.getApplicationContext().getApplicationInfo().sourceDir);
			// Strip the install suffix from the apk file name
			String name = apk.getName().replace("-1", "").replace("-2", "");
			String folder = FileUtils.getApkBackupPath(
					FileUtils.getBackupRootPath(activity.getApplicationContext()));
			// Paths are joined by plain concatenation, so the folder string must end with a
			// separator.
			File outFile = new File(folder + name);
			if (!outFile.exists()) {
				FileUtils.copyFile(apk.getPath(), folder + name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
