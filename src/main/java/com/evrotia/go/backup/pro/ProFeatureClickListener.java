/*
 * Used on filter rows when the app is not purchased: every tap starts the purchase flow with the
 * adapter's context and code 21.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class ProFeatureClickListener implements View.OnClickListener {
	final OnlineRestoreAppSelectorAdapter adapter;

	ProFeatureClickListener(OnlineRestoreAppSelectorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		PurchaseHelper.startPurchase(this.adapter.context, 21);
	}

}
