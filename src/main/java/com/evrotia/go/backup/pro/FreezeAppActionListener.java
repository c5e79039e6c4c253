/*
 * Main action button of the freeze screen. Premium users freeze or unfreeze the selected apps,
 * depending on the activity's mode. Other users are sent to the purchase flow with code 8. A mode
 * other than the two listed does nothing.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class FreezeAppActionListener implements View.OnClickListener {
	final FreezeAppActivity activity;

	FreezeAppActionListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onClick(View v) {
		if (FreezeAppActivity.isPremium(activity)) {
			// 4097: freeze mode, 4098: unfreeze mode
			if (activity.mode == 4097) {
				FreezeAppActivity.freezeSelectedApps(activity);
			} else if (activity.mode == 4098) {
				FreezeAppActivity.unfreezeSelectedApps(activity);
			}
		} else {
			PurchaseHelper.startPurchase(activity, 8);
		}
	}
}
