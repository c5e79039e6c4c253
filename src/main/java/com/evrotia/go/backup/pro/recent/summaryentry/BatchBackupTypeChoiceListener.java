/*
 * Applies the pick from the batch backup type dialog: positions 0, 1 and 2 set APP_DATA, APP and
 * DATA_ONLY on the activity, then the adapter, space and operation labels and the operation button
 * are refreshed before the dialog closes.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupType;

final class BatchBackupTypeChoiceListener implements android.content.DialogInterface.OnClickListener {

	final BatchBackupActivity activity;

	BatchBackupTypeChoiceListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.backupType = AppBackupType.APP_DATA;
			break;
		case 1:
			activity.backupType = AppBackupType.APP;
			break;
		case 2:
			// Choice 2 needs the pro unlock; otherwise a purchase is requested and the dialog
			// stays open with the type unchanged.
			if (!activity.hasPurchased()) {
				PurchaseHelper.startPurchase(activity, 5);
				return;
			}
			activity.backupType = AppBackupType.DATA_ONLY;
			break;
		default:
			break;
		}

		// The adapter must be a RecentSummaryAdapter or the cast throws; a null adapter skips the
		// type update and the button state.
		if (activity.adapter != null) {
			((RecentSummaryAdapter) (activity.adapter)).setBackupType(activity.backupType);
		}
		// These also run for an unknown position, with backupType left as it was.
		activity.updateSelectedSpace();
		activity.updateOperationText();
		if (activity.adapter != null) {
			activity.setOperationEnabled(
					activity.adapter.hasSelectedItems());
		}
		dialog.dismiss();
	}

}
