/*
 * Adds a full-screen tutorial layout over mainFrame and hides viewIcon while it is up. The iknow
 * button is wired to TutorialDismissListener, and true is stored under
 * KEY_SUMMARYVIEW_TUTORIAL_KEY.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;

final class TutorialShowRunnable implements Runnable {
	final SummaryViewActivity activity;

	TutorialShowRunnable(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Removes any other pending posts of this same runnable from uiHandler.
		activity.uiHandler.removeCallbacks(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		activity.tutorialView = LayoutInflater.from(activity).inflate(
				R.layout.summaryview_tutorial, null);
		// A clickable overlay consumes touches, so views underneath don't receive them.
		activity.tutorialView.setClickable(true);
		activity.mainFrame.addView(activity.tutorialView, params);
		activity.viewIcon.setVisibility(View.INVISIBLE);

		activity.tutorialView.findViewById(R.id.iknow)
				.setOnClickListener(new TutorialDismissListener(this));
		PreferenceHelper.init();
		PreferenceHelper.putBoolean(activity,
				"KEY_SUMMARYVIEW_TUTORIAL_KEY", true);
	}
}
