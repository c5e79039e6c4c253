// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

public class Product {

    private final String productId;
    private final String name;
    private final String description;
    private final long amount;

    public Product(String productId, String name, String description, long amount) {
        this.productId = productId;
        this.name = name;
        this.description = description;
        this.amount = amount;
    }

    public String getProductId() {
        return productId;
    }
}
