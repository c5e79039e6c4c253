// Stand-in for the pay-per-app SDK (com.beltetor.sdk): a plain local substitute with the called members only.
// It answers "not paid / cancelled"; only a test's own call to GetJarManager.setStandInPurchaseApproved may make it report a purchase.
package com.beltetor.sdk;

import com.beltetor.sdk.listener.EnsureUserAuthListener;

public final class UserAuth {

    public UserAuth(GetJarContext context) {
    }

    /** The stand-in signs in an anonymous user at once. */
    public void ensureUserAsync(String title, EnsureUserAuthListener listener) {
        listener.userAuthCompleted(new User());
    }
}
