/*
 * Click handler whose only action is to open the plan editor's date picker through the activity's
 * static helper.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class EditPlanUpdateListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanUpdateListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		EditPlanActivity.showDatePicker(activity);
	}
}
