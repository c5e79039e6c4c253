/*
 * Click listener that finishes the scheduled plan list activity, whichever view was clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ScheduledPlanFinishListener implements View.OnClickListener {
	final ScheduledPlanListActivity activity;

	ScheduledPlanFinishListener(
			ScheduledPlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
