/*
 * Sets the summary drawable on viewIcon, shows the summary root and makes the time root invisible.
 * It then rotates animationFrame from 90 to 0 over 300 ms, around the pivot kept in the listener.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;

final class SwitchViewRunnable implements Runnable {

	final RotateAnimationListener animListener;

	SwitchViewRunnable(RotateAnimationListener listener) {
		this.animListener = listener;
	}

	@Override
	public void run() {
		animListener.activity.viewIcon
				.setImageResource(R.drawable.summaryview);
		animListener.activity.summaryRoot.setVisibility(View.VISIBLE);
		animListener.activity.timeRoot.setVisibility(View.INVISIBLE);
		Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,
				animListener.centerX, animListener.centerY, false);
		rotation.setDuration(300);
		rotation.setFillAfter(false);
		rotation.setInterpolator(new DecelerateInterpolator());
		// No listener is set on this rotation, so nothing follows when it ends.
		rotation.setAnimationListener(null);

		animListener.activity.animationFrame.startAnimation(rotation);
	}
}
