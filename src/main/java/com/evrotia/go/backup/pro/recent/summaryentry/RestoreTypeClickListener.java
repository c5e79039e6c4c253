/*
 * Sets the restore mode from the restore type dialog's choice and pushes it into the list adapter.
 * It then updates the operation button and closes the dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class RestoreTypeClickListener implements DialogInterface.OnClickListener {
    final BatchRestoreActivity activity;

    RestoreTypeClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any which outside 0 to 2 keeps the current restoreType but still reapplies it and
        // dismisses.
        switch (which) {
            case 0:
                activity.restoreType = AppBackupType.APP_DATA;
                break;
            case 1:
                activity.restoreType = AppBackupType.APP;
                break;
            case 2:
                // Without a purchase the purchase flow starts and the early return leaves
                // restoreType unchanged and the dialog open.
                if (!BatchRestoreActivity.isPurchased(activity)) {
                    PurchaseHelper.startPurchase(activity, 6);
                    return;
                } else {
                    activity.restoreType = AppBackupType.DATA_ONLY;
                }
                break;
        }

        activity.restoreListAdapter.setRestoreMode(activity.restoreType);
        activity.updateOperationButton();

        dialog.dismiss();
    }
}
