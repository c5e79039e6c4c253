/*
 * Click handler for restoring from the cloud. The same unpaid, unauthenticated check as the
 * new-backup button leads to the purchase flow; otherwise RestoreOnlineBackupActivity is opened.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

final class CloudSummaryRestoreListener implements View.OnClickListener {

	final CloudBackupSummaryActivity activity;

	CloudSummaryRestoreListener(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.isPaid) {
			if (activity.cloudAccount == null || !activity.cloudAccount.isAuthenticated()) {
				CloudBackupSummaryActivity.startPurchase(activity);
				return;
			}
		}
		Intent intent = new Intent(activity, RestoreOnlineBackupActivity.class);
		activity.startActivity(intent);
	}
}
