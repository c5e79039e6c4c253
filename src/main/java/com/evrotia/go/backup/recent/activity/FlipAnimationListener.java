package com.evrotia.go.backup.recent.activity;

import android.view.animation.Animation;

/**
 * Carries the pivot for the second half of a flip. On end it posts FlipRunnable rather than
 * starting the next animation inside the callback.
 */
final class FlipAnimationListener implements Animation.AnimationListener {
    final SummaryViewManagerActivity activity;
    final float centerX;
    final float centerY;

    FlipAnimationListener(SummaryViewManagerActivity activity, float centerX, float centerY) {
        this.activity = activity;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.handler.post(new FlipRunnable(this));
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
