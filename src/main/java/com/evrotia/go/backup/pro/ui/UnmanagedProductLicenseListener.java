/*
 * License-check callback that hands each result to LicenseResultTask on the activity's UI thread;
 * firstCheck, initially true, lets that task start a purchase when the product is unlicensed.
 */
package com.evrotia.go.backup.pro.ui;

import com.beltetor.sdk.listener.IsUnmanagedProductLicensedListener;

final class UnmanagedProductLicenseListener implements IsUnmanagedProductLicensedListener {
    final PayUpdateHelpActivity activity;
    boolean firstCheck;

    public UnmanagedProductLicenseListener(PayUpdateHelpActivity payupdatehelpactivity) {
        activity = payupdatehelpactivity;
        firstCheck = true;
    }

    @Override
    public final void isUnmanagedProductLicensedEvent(String productId, Boolean licensed) {
        activity.runOnUiThread(new LicenseResultTask(this, licensed));
    }
}
