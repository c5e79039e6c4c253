/*
 * On dialog cancel, cancels any running sync task and finishes the activity, all inside the
 * activity's lock that the transfer callbacks take before checking isFinishing.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class CloudSummaryCancelListener implements DialogInterface.OnCancelListener {

	final CloudBackupSummaryActivity activity;

	CloudSummaryCancelListener(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		synchronized (activity) {
			if (activity.syncTask != null) {
				activity.syncTask.cancel2();
			}
			activity.finish();
		}
	}
}
