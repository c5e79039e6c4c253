package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.billing.purchase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupType;

final class BatchExportChoiceListener implements android.content.DialogInterface.OnClickListener {

	final BatchBackupActivity activity;

	BatchExportChoiceListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.backupType = BackupType.APK_DATA;
			break;
		case 1:
			activity.backupType = BackupType.APK;
			break;
		case 2:
			// Choice 2 needs the pro unlock; otherwise a purchase is requested and the dialog
			// stays open with the type unchanged.
			if (!BatchBackupActivity.isProUnlocked(activity)) {
				PurchaseHelper.requestPurchase(activity, 5);
				return;
			}
			activity.backupType = BackupType.DATA_ONLY;
			break;
		default:
			break;
		}

		((RecentSummaryAdapter) (activity.adapter)).setBackupType(activity.backupType);
		BatchBackupActivity.updateBackupType(activity);
		activity.updateOperationText();
		if (activity.adapter != null) {
			BatchBackupActivity.setOperationEnabled(activity,
					activity.adapter.hasSelectedItem());
		}
		dialog.dismiss();
	}

}
