/*
 * Click handler for the delete-records screen. When the flag passed to the constructor is true, it
 * starts the delete on that activity; otherwise it opens the purchase flow with code 7. The flag
 * is final, so it is fixed for the listener's lifetime.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class DeleteItemRecordActionListener implements View.OnClickListener {
	final DeleteItemRecordActivity activity;
	final boolean flag;

	DeleteItemRecordActionListener(DeleteItemRecordActivity deleteItemRecordActivity,
			boolean isPremium) {
		activity = deleteItemRecordActivity;
		flag = isPremium;
	}

	@Override
	public final void onClick(View v) {
		if (flag) {
			DeleteItemRecordActivity.startDelete(activity);
		} else {
			PurchaseHelper.startPurchase(activity, 7);
		}
	}
}
