/*
 * Shows either the time root or the summary root, hides the other and gives focus to the one now
 * shown. It then rotates animationFrame about its center for 300 ms with a decelerating
 * interpolator.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;

final class FlipRunnable implements Runnable {

	final SummaryViewActivity activity;
	private final int direction;

	public FlipRunnable(SummaryViewActivity activity, int direction) {
		this.activity = activity;
		this.direction = direction;
	}

	@Override
	public void run() {
		Rotate3dAnimation rotation = null;
		// The pivot is the frame's center; for example, a 480 by 800 frame gives 240 and 400.
		float centerX = activity.animationFrame.getWidth() / 2.0f;
		float centerY = activity.animationFrame.getHeight() / 2.0f;
		// Zero or a positive direction shows the time root and rotates 270 to 360; a negative
		// direction shows the summary root and rotates 90 to 0.
		if (direction >= 0) {
			activity.summaryRoot.setVisibility(View.GONE);
			activity.timeRoot.setVisibility(View.VISIBLE);
			activity.timeRoot.requestFocus();

			rotation = new Rotate3dAnimation(270, 360, centerX, centerY, false);
		} else {
			activity.timeRoot.setVisibility(View.GONE);
			activity.summaryRoot.setVisibility(View.VISIBLE);
			activity.summaryRoot.requestFocus();

			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, false);
		}
		rotation.setDuration(300);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new DecelerateInterpolator());

		activity.animationFrame.startAnimation(rotation);
	}
}
