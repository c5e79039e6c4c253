/*
 * Closes the tutorial overlay by removing tutorialView from mainFrame, clearing the field and
 * showing viewIcon again, undoing TutorialShowRunnable.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class TutorialDismissListener implements android.view.View.OnClickListener {
	final TutorialShowRunnable parent;

	TutorialDismissListener(TutorialShowRunnable runnable) {
		this.parent = runnable;
	}

	@Override
	public void onClick(View v) {
		parent.activity.mainFrame.removeView(parent.activity.tutorialView);
		parent.activity.tutorialView = null;
		parent.activity.viewIcon.setVisibility(View.VISIBLE);
	}
}
