package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One calendar event with the calendar it belongs to, its reminders and attendees. Two entries
 * are the same event when calendar name, title, start and end agree.
 */
public final class CalendarEntry {

	/** Columns of the event's calendar (name, calendar_displayName, account...). */
	public ContentValues calendar = new ContentValues();

	/** Columns of the event itself, without ids. */
	public ContentValues event = new ContentValues();

	public List<ContentValues> reminders = new ArrayList<ContentValues>();

	public List<ContentValues> attendees = new ArrayList<ContentValues>();

	/** The calendar's display name (falls back to its name). */
	public String getCalendarName() {
		String name = calendar.getAsString("calendar_displayName");
		if (TextUtils.isEmpty(name)) {
			name = calendar.getAsString("displayName");
		}
		if (TextUtils.isEmpty(name)) {
			name = calendar.getAsString("name");
		}
		return name;
	}

	private String key() {
		return getCalendarName() + "\u0001" + event.getAsString("title") + "\u0001"
				+ event.getAsString("dtstart") + "\u0001" + event.getAsString("dtend");
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CalendarEntry && key().equals(((CalendarEntry) o).key());
	}

	@Override
	public int hashCode() {
		return key().hashCode();
	}
}
