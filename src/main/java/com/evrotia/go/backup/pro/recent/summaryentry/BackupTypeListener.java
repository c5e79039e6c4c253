/*
 * Applies a choice from the backup type dialog to the activity's backupType, then updates the
 * button text and closes the dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;
import android.widget.Button;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppBackupType;

final class BackupTypeListener implements DialogInterface.OnClickListener {
	final SingleInfomationViewActivity owner;
	final Button button;

	BackupTypeListener(SingleInfomationViewActivity activity, Button button) {
		this.owner = activity;
		this.button = button;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				owner.backupType = AppBackupType.APP_DATA;
				break;
			case 1:
				owner.backupType = AppBackupType.APP;
				break;
			// Index 2 needs premium access; without it, the purchase flow for item 5 starts and
			// the method returns, leaving backupType, the button text and the dialog unchanged.
			case 2:
				if (!PurchaseHelper.hasPremiumAccess(owner)) {
					PurchaseHelper.startPurchase(owner, 5);
					return;
				}
				owner.backupType = AppBackupType.DATA_ONLY;
				break;
			// An unknown index keeps the current backupType but still sets the text and dismisses.
			default:
				break;
		}
		SingleInfomationViewActivity.setBackupTypeText(owner, button, which);
		dialog.dismiss();
	}
}
