/*
 * Stores the hour of day (0 to 23) and the minute chosen in the plan's time picker on the
 * activity, then refreshes the displayed time text.
 */
package com.evrotia.go.backup.pro;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EditPlanTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final EditPlanActivity activity;

	EditPlanTimeSetListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		activity.hour = hourOfDay;
		activity.minute = minute;
		activity.refreshTimeText();
	}
}
