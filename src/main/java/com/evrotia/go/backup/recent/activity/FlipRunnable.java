/*
 * Second half of a view flip: swaps the visible frame from the time view to the summary view and
 * rotates animationFrame from 90 back to 0 degrees around the pivot saved in
 * FlipAnimationListener.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.selfdef.ui.Rotate3dAnimation;

final class FlipRunnable implements Runnable {
    final FlipAnimationListener flip;

    FlipRunnable(FlipAnimationListener flip) {
        this.flip = flip;
    }

    @Override
    public final void run() {
        this.flip.activity.viewIcon.setImageResource(R.drawable.summaryview);
        // The swap happens before the animation starts, so the newly visible frame is the one that
        // turns from 90 to 0 degrees.
        this.flip.activity.summaryRootFrame.setVisibility(View.VISIBLE);
        this.flip.activity.timeRootFrame.setVisibility(View.INVISIBLE);
        Rotate3dAnimation rotate3d = new Rotate3dAnimation(90.0f, 0.0f, this.flip.centerX, this.flip.centerY, false);
        rotate3d.setDuration(300);
        rotate3d.setFillAfter(false);
        rotate3d.setInterpolator(new DecelerateInterpolator());
        // No listener is attached, so the flip chain ends with this animation.
        rotate3d.setAnimationListener(null);
        this.flip.activity.animationFrame.startAnimation(rotate3d);
    }
}
