/*
 * Shows the batch restore tutorial once the activity's container view exists. It cancels further
 * posts of itself on the activity's handler, overlays a full-size clickable tutorial layout on the
 * container, wires the dismiss button, and records in preferences that the tutorial was shown.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;

final class RestoreTutorialRunnable implements Runnable {
    final BatchRestoreActivity activity;

    RestoreTutorialRunnable(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.containerView != null) {
            activity.handler.removeCallbacks(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.tutorialView = LayoutInflater.from(activity).inflate(R.layout.tutorial_batch_restore, null);
            // The overlay is clickable, so taps on it don't reach the list beneath.
            activity.tutorialView.setClickable(true);
            activity.containerView.addView(activity.tutorialView, params);
            activity.tutorialView.findViewById(R.id.iknow).setOnClickListener(new RestoreTutorialDismissListener(this));
            PreferenceHelper.getInstance();
            PreferenceHelper.putBoolean(activity, "KEY_BATCH_RESTORE_TUTORIAL_KEY", true);
        }
    }
}
