package com.evrotia.go.backup.pro.googleplay;

import android.app.Application;
import android.content.Context;

import com.android.vending.billing.MarketBillingService;

import java.util.List;

/**
 * Talks to the store's in-app billing service and reports its answers through BillingManager.
 */
public class BillingService {

	private Context context;
	private boolean connected = false;

	public BillingService() {
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void attach(Application application) {
		setContext(application);
	}

	public void connect() {
		connected = context != null;
	}

	/**
	 * Returns false when the request could not be sent; otherwise the answer arrives through
	 * onBillingChecked.
	 */
	public boolean checkBillingSupported() {
		if (context == null) {
			return false;
		}
		connected = true;
		BillingManager.billingChecked(MarketBillingService.isBillingSupported());
		return true;
	}

	public void requestPurchase(String productId) {
		if (!connected) {
			throw new IllegalStateException("billing service not connected");
		}
		int result = MarketBillingService.requestPurchase(productId);
		if (result == MarketBillingService.RESULT_OK) {
			BillingManager.requestPurchaseResponse(ResponseCode.RESULT_OK);
			BillingManager.purchaseStateChanged(PurchaseState.PURCHASED, productId, 0,
					System.currentTimeMillis());
		} else {
			BillingManager.requestPurchaseResponse(ResponseCode.RESULT_USER_CANCELED);
		}
	}

	/**
	 * Reports every product the store says is owned as purchased, then the restore answer.
	 */
	public void restoreTransactions() {
		if (context == null) {
			throw new IllegalStateException("billing service not connected");
		}
		List<String> owned = MarketBillingService.getOwnedProducts();
		for (String productId : owned) {
			BillingManager.purchaseStateChanged(PurchaseState.PURCHASED, productId, 0,
					System.currentTimeMillis());
		}
		BillingManager.restoreTransactionsResponse(ResponseCode.RESULT_OK);
	}
}
