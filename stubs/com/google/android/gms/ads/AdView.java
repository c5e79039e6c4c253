// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView (not served by any Maven
// registry). It is an empty banner frame: no ad network is reached and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad service is reachable from this stand-in, so the request loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
