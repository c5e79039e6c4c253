package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.animation.Animation;

/**
 * Posts SwitchViewRunnable when a rotation ends; centerX and centerY become its third and fourth
 * Rotate3dAnimation arguments, the pivot.
 */
final class RotateAnimationListener implements Animation.AnimationListener {

	final SummaryViewActivity activity;
	final float centerX;
	final float centerY;

	RotateAnimationListener(final SummaryViewActivity activity,
							final float centerX, final float centerY) {
		this.activity = activity;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.uiHandler.post(new SwitchViewRunnable(this));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
