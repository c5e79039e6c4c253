package com.evrotia.go.backup.pro;

final class NoAdToggleRunnable implements Runnable {

    final NoAdToggleClickListener clickListener;

    NoAdToggleRunnable(NoAdToggleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void run() {
        // 8 is View.GONE; both views are hidden together.
        clickListener.activity.adView.setVisibility(8);
        clickListener.activity.cancelAdView.setVisibility(8);
    }
}
