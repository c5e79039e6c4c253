/*
 * Delayed step of NoAdToggleClickListener. It reaches the activity through that listener and hides
 * the ad view and the cancel view.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class NoAdToggleRunnable implements Runnable {

    final NoAdToggleClickListener clickListener;

    NoAdToggleRunnable(NoAdToggleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void run() {
        // Both views are hidden together.
        clickListener.activity.adView.setVisibility(View.GONE);
        clickListener.activity.cancelAdView.setVisibility(View.GONE);
    }
}
