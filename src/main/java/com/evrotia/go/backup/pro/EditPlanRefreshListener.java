/*
 * Resets the draft to the current backup content and then opens the content chooser, so editing
 * starts from the saved selection.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class EditPlanRefreshListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanRefreshListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.contentDraft.copyFrom(activity.backupContent);
		EditPlanActivity.showContentChooser(activity);
	}
}
