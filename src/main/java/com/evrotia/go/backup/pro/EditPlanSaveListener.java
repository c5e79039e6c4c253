/*
 * Dialog button handler that commits the content draft. If the draft differs from the current
 * backup content and is valid, it is copied over and the content text is refreshed; otherwise
 * nothing changes.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class EditPlanSaveListener implements DialogInterface.OnClickListener {
	final EditPlanActivity activity;

	EditPlanSaveListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.backupContent.equals(activity.contentDraft)) {
			if (activity.contentDraft.isValid()) {
				activity.backupContent.copyFrom(activity.contentDraft);
				activity.refreshContentText();
			}
		}
	}
}
