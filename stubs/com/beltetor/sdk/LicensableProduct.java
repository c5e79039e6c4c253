// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

public class LicensableProduct extends Product {

    private final int iconResource;
    private final License.LicenseScope scope;

    public LicensableProduct(String productId, String name, String description, long amount,
            int iconResource, License.LicenseScope scope) {
        super(productId, name, description, amount);
        this.iconResource = iconResource;
        this.scope = scope;
    }
}
