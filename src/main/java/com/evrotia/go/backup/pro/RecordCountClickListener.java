package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * Applies the maximum backup record count picked from the recordCountItems list. For purchased or
 * subscribed users the parsed count is saved and the backup resumed. Other users are sent to the
 * purchase flow, and both dialogs stay open.
 */
final class RecordCountClickListener implements DialogInterface.OnClickListener {

	/** The activity. */
	final BackupProcessActivity activity;
	final Context context;
	final Dialog dialog;

	RecordCountClickListener(final BackupProcessActivity activity, final Context context,
			final Dialog dialog) {
		this.activity = activity;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog2, int which) {
		if (PurchaseHelper.isPurchased(this.context)
				|| PurchaseHelper.isSubscribed(this.context)){
			String[] items = this.context.getResources()
					.getStringArray(R.array.recordCountItems);
			// which indexes recordCountItems, so the dialog must list the same entries in the same
			// order, and each entry must parse as an int.
			int count = Integer.parseInt(items[which]);
			PurchaseHelper.saveMaxRecordCount(this.context, count);
            dialog2.dismiss();
            this.dialog.dismiss();
            // Both dialogs are closed before continueBackup() is called.
            this.activity.continueBackup();
		} else {
            PurchaseHelper.startPurchase(this.activity.getApplicationContext(),
            		20);
        }
	}
}
