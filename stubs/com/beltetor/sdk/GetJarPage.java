// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import android.os.Bundle;

public final class GetJarPage {

    private final GetJarContext context;
    private Product product;

    public GetJarPage(GetJarContext context) {
        this.context = context;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /** The stand-in page shows nothing; it answers the rewards receiver at once (cancelled unless a test approved). */
    public void showPage() {
        if (context == null || context.receiver == null) {
            return;
        }
        Bundle data = new Bundle();
        if (product != null) {
            data.putString("productId", product.getProductId());
        }
        context.receiver.send(GetJarManager.isPurchaseApproved() ? GetJarManager.RESULT_PURCHASE_SUCCEEDED
                : GetJarManager.RESULT_PURCHASE_CANCELED, data);
    }
}
