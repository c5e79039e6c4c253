package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

/**
 * Click handler for locked app selector rows that starts the purchase flow with the adapter's
 * context and the value 1.
 */
final class UpgradePromptListener implements View.OnClickListener {

	/** The adapter. */
	final AppSelectorAdapter adapter;

	UpgradePromptListener(final AppSelectorAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		PurchaseHelper.startPurchase(this.adapter.context,
				1);
	}
}
