/*
 * Child-click handler for the summary list. An unpaid user without an authenticated cloud account
 * is sent to the purchase flow, and anyone else opens the detail for the clicked group and child.
 * The click is reported as consumed in both cases.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class CloudSummaryChildClickListener implements ExpandableListView.OnChildClickListener {

	final CloudBackupSummaryActivity activity;

	CloudSummaryChildClickListener(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (!activity.isPaid) {
			if (activity.cloudAccount == null || !activity.cloudAccount.isAuthenticated()) {
				PurchaseHelper.startPurchase(activity, 1);
				return true;
			}
		}
		CloudBackupSummaryActivity.openItemDetail(activity, groupPosition, childPosition);
		return true;
	}
}
