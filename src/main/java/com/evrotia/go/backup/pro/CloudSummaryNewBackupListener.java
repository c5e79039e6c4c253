/*
 * Click handler for starting a new online backup. An unpaid user without an authenticated cloud
 * account goes to the activity's purchase flow, and anyone else opens NewOnlineBackupActivity.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

final class CloudSummaryNewBackupListener implements View.OnClickListener {

	final CloudBackupSummaryActivity activity;

	CloudSummaryNewBackupListener(CloudBackupSummaryActivity activity) {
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
		Intent intent = new Intent(activity, NewOnlineBackupActivity.class);
		activity.startActivity(intent);
	}
}
