/*
 * The helper is held in one static field that register sets and getHelper reads under the class
 * lock. Each static callback from BillingService fetches it once and forwards the answer, dropping
 * it when no helper is registered.
 */
package com.evrotia.go.backup.pro.googleplay;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.BillingHelper;

/**
 * Keeps the one registered BillingHelper and routes the billing service's answers to it.
 */
public final class BillingManager {

	private static BillingHelper helper;

	private BillingManager() {
	}

	/**
	 * A later call replaces the earlier helper, and passing null unregisters it.
	 */
	public static synchronized void register(BillingHelper billingHelper) {
		helper = billingHelper;
	}

	static synchronized BillingHelper getHelper() {
		return helper;
	}

	static void billingChecked(boolean supported) {
		// Read once into a local, so a concurrent register cannot swap the helper between the null
		// check and the call.
		BillingHelper h = getHelper();
		if (h != null) {
			h.postBillingChecked(supported);
		}
	}

	static void requestPurchaseResponse(ResponseCode code) {
		BillingHelper h = getHelper();
		if (h != null) {
			h.postRequestPurchaseResponse(code);
		}
	}

	static void purchaseStateChanged(PurchaseState state, String productId, int price, long time) {
		BillingHelper h = getHelper();
		if (h != null) {
			h.postPurchaseStateChanged(state, productId, price, time);
		}
	}

	static void restoreTransactionsResponse(ResponseCode code) {
		BillingHelper h = getHelper();
		if (h != null) {
			h.postRestoreTransactionsResponse(code);
		}
	}
}
