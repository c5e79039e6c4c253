/*
 * Background thread that first runs the notification-stats upload, then uploads actions only when
 * the stored upload-action flag is false.
 */
package com.evrotia.go.backup.pro.stat;

import android.content.Context;

final class UploadThread extends Thread {

	final Context context;
	final boolean force;

	UploadThread(Context context, boolean force) {
		super();
		this.context = context;
		this.force = force;
	}

	@Override
	public final void run() {
		AppStateHelper.onUploadNotificationRolloStats(context, force);
		StatPrefs.getInstance();
		boolean isUploadActionFlag = StatPrefs.getUploadActionFlag(context);
		// The flag reads as true until it has been stored as false, so a fresh install sends no
		// actions.
		if (!isUploadActionFlag) {
			
			AppStateHelper.uploadActions(context);
		}
	}
}
