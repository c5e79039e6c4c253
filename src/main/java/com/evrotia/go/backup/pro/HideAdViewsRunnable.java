/*
 * Hides both the ad view and the no-ad button of the page, reached through the given
 * NoAdClickListener, which posts this runnable with a delay after its click.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class HideAdViewsRunnable implements Runnable {
    /**
     * 外部类：去广告点击监听
     */
    final NoAdClickListener parent;

    /**
     * <br>功能简述:构造方法
     * @param noAdClickListener 外部类
     */
    HideAdViewsRunnable(final NoAdClickListener noAdClickListener) {
        this.parent = noAdClickListener;
    }

    @Override
    public final void run() {
        parent.activity.adView.setVisibility(View.GONE);
        parent.activity.noAdButton.setVisibility(View.GONE);
    }
}
