/*
 * Click handler whose only action is to open the plan editor's time picker through the activity's
 * static helper.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class EditPlanReloadListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanReloadListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		EditPlanActivity.showTimePicker(activity);
	}
}
