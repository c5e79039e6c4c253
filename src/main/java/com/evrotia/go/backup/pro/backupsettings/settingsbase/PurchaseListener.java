package com.evrotia.go.backup.pro.backupsettings.settingsbase;

import com.evrotia.go.backup.pro.googleplay.PurchaseState;
import com.evrotia.go.backup.pro.googleplay.ResponseCode;

/**
 * Receives the answers of the in-app billing service on the UI thread.
 */
public interface PurchaseListener {

	void onPurchaseStateChanged(PurchaseState purchaseState, String id, int price, long purchaseTime);

	void onRequestPurchaseResponse(ResponseCode responseCode);

	void onBillingChecked(boolean supported);

	void onRestoreTransactionsResponse(ResponseCode responseCode);
}
