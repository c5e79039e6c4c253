// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk.listener;

public interface IsUnmanagedProductLicensedListener {
    void isUnmanagedProductLicensedEvent(String productId, Boolean licensed);
}
