// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import com.beltetor.sdk.listener.RecommendedPriceListener;

public final class Localization {

    public Localization(GetJarContext context) {
    }

    /** The stand-in recommends the price it was given. */
    public void getRecommendedPriceAsync(long price, RecommendedPriceListener listener) {
        listener.recommendedPriceEvent(price);
    }
}
