package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.animation.Animation;

/**
 * Posts SwitchViewRunnable when a rotation ends; start and end become its third and fourth
 * Rotate3dAnimation arguments.
 */
final class RotateAnimationListener implements Animation.AnimationListener {

	final SummaryViewActivity activity;
	final float fromDegrees;
	final float toDegrees;

	RotateAnimationListener(final SummaryViewActivity activity,
							final float start, final float end) {
		this.activity = activity;
		fromDegrees = start;
		toDegrees = end;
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
