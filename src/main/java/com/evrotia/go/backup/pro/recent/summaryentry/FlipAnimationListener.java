/*
 * When an animation ends, posts a FlipRunnable with the same direction to animationFrame, which
 * swaps the visible root.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {

	final SummaryViewActivity activity;
	private final int direction;

	FlipAnimationListener(SummaryViewActivity activity, int direction) {
		this.activity = activity;
		this.direction = direction;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Posting puts the swap on the frame's message queue rather than running it inside the end
		// callback.
		activity.animationFrame.post(new FlipRunnable(activity, direction));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
