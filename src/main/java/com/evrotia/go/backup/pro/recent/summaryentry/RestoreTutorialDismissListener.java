/*
 * Click handler that removes the tutorial overlay of the activity reached through the
 * RestoreTutorialRunnable it holds.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RestoreTutorialDismissListener implements View.OnClickListener {
    final RestoreTutorialRunnable holder;

    RestoreTutorialDismissListener(RestoreTutorialRunnable holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Clearing the field leaves no reference to the removed overlay.
        holder.activity.containerView.removeView(holder.activity.tutorialView);
        holder.activity.tutorialView = null;
    }
}
