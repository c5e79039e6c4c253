/*
 * Cancel button handler that closes the plan editor by finishing its activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class EditPlanCancelListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanCancelListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
