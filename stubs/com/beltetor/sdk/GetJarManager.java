// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public final class GetJarManager {

    /** Result code sent to the rewards receiver when the user paid on the purchase page. */
    public static final int RESULT_PURCHASE_SUCCEEDED = 0;
    /** Result code sent to the rewards receiver when the user left the purchase page without paying. */
    public static final int RESULT_PURCHASE_CANCELED = 2;

    private static boolean purchaseApproved = false;

    private GetJarManager() {
    }

    public static GetJarContext createContext(String appToken, String publicKey, Context context,
            ResultReceiver receiver) throws InterruptedException {
        return new GetJarContext(context, receiver);
    }

    /** Test hook: makes the next purchase pages report a purchase (and licence checks answer licensed). */
    public static void setStandInPurchaseApproved(boolean approved) {
        purchaseApproved = approved;
    }

    static boolean isPurchaseApproved() {
        return purchaseApproved;
    }
}
