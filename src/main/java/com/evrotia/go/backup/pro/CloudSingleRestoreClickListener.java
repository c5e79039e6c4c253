/*
 * Click handler that restores the activity's single backup item. Without a purchase it starts the
 * purchase flow. Otherwise it flags the shared session as cloud-restoring, shows a wait dialog and
 * runs a CloudSingleRestoreTask on a new thread.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupSession;

final class CloudSingleRestoreClickListener implements View.OnClickListener {

	final CloudBackupSingleInfoActivity activity;

	CloudSingleRestoreClickListener(CloudBackupSingleInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!PurchaseHelper.isPurchased(activity)) {
			PurchaseHelper.startPurchase(activity, 1);
		} else {
			BackupSession.getInstance().setCloudRestoring(true);
			CloudBackupSingleInfoActivity.showProgressDialog(activity, activity.getString(R.string.msg_wait));
			new Thread(new CloudSingleRestoreTask(this)).start();
		}
	}
}
