/*
 * Holds the calendar-entities content URI and a factory that wraps a cursor, together with a
 * version number, in a CalendarEntityIterator that turns rows into Entity objects.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class CalendarEntitiesColumns implements BaseColumns {

	public static final Uri CALENDAR_ENTITIES_URI = Uri
			.parse(CursorValues.CALENDAR_URI + "/calendar_entities");

	public static EntityIterator createEntityIterator(Cursor cursor, int version) {
		return new CalendarEntityIterator(cursor, version);
	}
}
