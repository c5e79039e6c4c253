/*
 * Multi-choice dialog handler that maps the first three rows to content flag bits on the draft.
 * Checking a row adds its bit and unchecking removes it. The change stays in the draft until the
 * save button copies it.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class EditPlanWeekdayListener implements DialogInterface.OnMultiChoiceClickListener {
	final EditPlanActivity activity;

	EditPlanWeekdayListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Maps the checked row to its content flag bit
		int draw = -1;
		switch (which) {
			case 0 :
				draw = 8;
				break;
			case 1 :
				draw = 32;
				break;
			case 2 :
				draw = 4;
				break;
			default :
				break;
		}

		// Rows past index 2 keep -1 and change nothing; for example, checking row 1 adds 32.
		if (draw > 0) {
			if (isChecked) {
				activity.contentDraft.addFlags(draw);
			} else {
				activity.contentDraft.removeFlags(draw);
			}
		}
	}
}
