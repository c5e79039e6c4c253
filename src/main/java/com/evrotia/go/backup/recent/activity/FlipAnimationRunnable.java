/*
 * Swaps between the summary and time views inside the activity's animation frame, with a 3D
 * rotation about the frame's center. A non-negative direction shows the time view and rotates from
 * 270 to 360 degrees. A negative direction shows the summary view and rotates from 90 to 0
 * degrees, so in both cases the newly shown face turns in from edge-on.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;

final class FlipAnimationRunnable implements Runnable {
	final SummaryViewManagerActivity activity;

	private final int direction;

	public FlipAnimationRunnable(SummaryViewManagerActivity act, int dir) {
		this.activity = act;
		direction = dir;
	}

	public final void run() {
		// Width and height are zero until the frame is laid out, which would put the pivot at the
		// corner; a 480-pixel-wide frame, for example, gives centerX 240.
		float centerX = activity.animationFrame.getWidth() / 2.0F;
		float centerY = activity.animationFrame.getHeight() / 2.0F;
		Rotate3dAnimation rotate = null;
		if (direction >= 0) {
			activity.summaryRootFrame.setVisibility(View.GONE);
			activity.timeRootFrame.setVisibility(View.VISIBLE);
			activity.timeRootFrame.requestFocus();
			rotate = new Rotate3dAnimation(270.0F, 360.0F, centerX, centerY, false);
		} else {
			activity.timeRootFrame.setVisibility(View.GONE);
			activity.summaryRootFrame.setVisibility(View.VISIBLE);
			activity.summaryRootFrame.requestFocus();
			rotate = new Rotate3dAnimation(90.0F, 0.0F, centerX, centerY, false);
		}

		rotate.setDuration(300);
		// The 300 ms animation does not hold its last frame; the visibility changes above give the
		// end state.
		rotate.setFillAfter(false);
		rotate.setInterpolator(new DecelerateInterpolator());
		activity.animationFrame.startAnimation(rotate);
	}
}
