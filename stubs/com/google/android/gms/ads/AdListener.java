// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (not served by any Maven
// registry): the load callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
