package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * Set on filter rows while not purchased. A tap opens the purchase prompt.
 */
final class PurchasePromptListener implements View.OnClickListener {
	final RestoreAppSelectorAdapter adapter;

	PurchasePromptListener(RestoreAppSelectorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// 21 is the purchase source id of the app filter entry
		PurchaseHelper.startPurchase(adapter.context, 21);
	}

}
