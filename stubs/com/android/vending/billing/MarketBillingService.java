// Stand-in for Google Play's in-app billing service (the store's MarketBillingService): a plain local
// substitute. Every purchase request is answered "cancelled by the user" and nothing is owned; only a
// test's own call to setPurchaseApproved(true) makes a request end in a purchase.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public final class MarketBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean purchaseApproved = false;
    private static final List<String> owned = new ArrayList<String>();

    private MarketBillingService() {
    }

    public static boolean isBillingSupported() {
        return true;
    }

    /** Returns RESULT_OK when the (test-approved) purchase went through, else RESULT_USER_CANCELED. */
    public static synchronized int requestPurchase(String productId) {
        if (!purchaseApproved) {
            return RESULT_USER_CANCELED;
        }
        if (!owned.contains(productId)) {
            owned.add(productId);
        }
        return RESULT_OK;
    }

    /** Products the user owns. */
    public static synchronized List<String> getOwnedProducts() {
        return new ArrayList<String>(owned);
    }

    /** Test hook: lets later purchase requests succeed. */
    public static synchronized void setPurchaseApproved(boolean approved) {
        purchaseApproved = approved;
        if (!approved) {
            owned.clear();
        }
    }
}
