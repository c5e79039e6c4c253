/*
 * Applies a picked record limit when the app is purchased or subscribed, and otherwise starts the
 * purchase flow.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;
import android.os.Message;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class ValueChoiceListener implements DialogInterface.OnClickListener {
	final SingleInfomationViewActivity owner;

	ValueChoiceListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (PurchaseHelper.isPurchased(owner) || PurchaseHelper.isSubscribed(owner)) {
			// The label at the chosen index is parsed as a number; for example, label "10" sets
			// maxRecordCount to 10. The value is then saved, and message 4100 redraws the summary.
			owner.maxRecordCount = Integer.parseInt(owner.recordCountLabels[which]);
			PurchaseHelper.saveMaxRecordCount(owner, owner.maxRecordCount);
			Message.obtain(owner.handler, 4100).sendToTarget();
			dialog.dismiss();
		} else {
			// Here the dialog stays open while purchase item 20 starts.
			PurchaseHelper.startPurchase(owner, 20);
		}
	}
}
