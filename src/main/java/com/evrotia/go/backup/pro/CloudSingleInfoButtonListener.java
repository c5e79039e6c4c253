/*
 * Click handler that starts the purchase flow with argument 1 when the app is not purchased, and
 * otherwise shows the activity's folder dialog for its current folder.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class CloudSingleInfoButtonListener implements View.OnClickListener {

	final CloudBackupSingleInfoActivity activity;

	CloudSingleInfoButtonListener(CloudBackupSingleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!PurchaseHelper.isPurchased(activity)) {
			PurchaseHelper.startPurchase(activity, 1);
		} else {
			CloudBackupSingleInfoActivity.showFolderDialog(activity, activity.folder);
		}
	}
}
