/*
 * Animation listener that reacts only to the end of an animation, by queuing a
 * FlipAnimationRunnable for the activity and the stored position on animationFrame; the start and
 * repeat callbacks do nothing.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
    final SummaryViewManagerActivity activity;
    /**
     * Handed unchanged to FlipAnimationRunnable; nothing else here reads it.
     */
    private final int position;

    private AnimationEndListener(SummaryViewManagerActivity summaryViewManagerActivity, int position) {
        this.activity = summaryViewManagerActivity;
        this.position = position;
    }

    // Package-visible entry point to the private constructor; the byte argument is not used.
    AnimationEndListener(SummaryViewManagerActivity summaryViewManagerActivity, int position, byte ignored) {
        this(summaryViewManagerActivity, position);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // View.post defers the runnable until after this callback returns, so whatever it starts
        // does not run inside the ending animation's own listener call.
        this.activity.animationFrame.post(new FlipAnimationRunnable(this.activity, this.position));
    }
}
