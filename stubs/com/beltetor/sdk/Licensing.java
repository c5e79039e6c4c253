// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import com.beltetor.sdk.listener.IsUnmanagedProductLicensedListener;

public final class Licensing {

    public Licensing(GetJarContext context) {
    }

    /** Answers "not licensed" unless a test approved purchases. */
    public void isUnmanagedProductLicensedAsync(String productId, IsUnmanagedProductLicensedListener listener) {
        listener.isUnmanagedProductLicensedEvent(productId, Boolean.valueOf(GetJarManager.isPurchaseApproved()));
    }
}
