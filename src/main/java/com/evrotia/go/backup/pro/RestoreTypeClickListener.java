/*
 * Applies the choice made in the restore type dialog. Rows 0, 1 and 2 select APP_DATA, APP and
 * DATA_ONLY. The type is then pushed to the adapter and the activity is refreshed before the
 * dialog closes.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupType;

final class RestoreTypeClickListener implements DialogInterface.OnClickListener {
	final RestoreBackupActivity activity;

	RestoreTypeClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.restoreType = AppBackupType.APP_DATA;
			break;
		case 1:
			activity.restoreType = AppBackupType.APP;
			break;
		case 2:
			if (!RestoreBackupActivity.isPurchased(activity)) {
				// 6 is the purchase source id of this entry
				PurchaseHelper.startPurchase(activity, 6);
				// Returning here leaves the restore type unchanged and keeps the dialog open.
				return;
			} else {
				activity.restoreType = AppBackupType.DATA_ONLY;
			}
			break;
		// Other indices keep the current type but still re-apply it and close the dialog.
		default:
			break;
		}

		activity.adapter.setRestoreType(activity.restoreType);
		activity.refreshRestoreType();
		dialog.dismiss();
	}

}
