/*
 * Close button handler that finishes the plan editor's activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class EditPlanCloseListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanCloseListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
