/*
 * Takes the date chosen in the plan's date picker and stores year, month and day on the activity.
 * It then derives the weekday and day of month from a Calendar and refreshes the date text and the
 * repeat modes.
 */
package com.evrotia.go.backup.pro;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class EditPlanDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditPlanActivity activity;

	EditPlanDateSetListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.year = year;
		activity.month = monthOfYear;
		activity.day = dayOfMonth;

		Calendar calendar = Calendar.getInstance();
		// Both the picker and Calendar use zero-based months, so monthOfYear is passed through
		// without an offset.
		calendar.set(activity.year, activity.month, activity.day);

		activity.weekday = calendar.get(Calendar.DAY_OF_WEEK);
		activity.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		activity.refreshDateText();
		activity.refreshRepeatModes();
	}
}
