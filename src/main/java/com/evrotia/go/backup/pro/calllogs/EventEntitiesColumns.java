/*
 * Holds the event-entities content URI and a factory that builds an EventEntityIterator from a
 * cursor, a ContentResolver and a version number.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentResolver;
import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public final class EventEntitiesColumns implements BaseColumns {

	public static final Uri EVENT_ENTITIES_URI = Uri.parse(CursorValues.CALENDAR_URI
			+ "/event_entities");

	public static EntityIterator createEventEntityIterator(Cursor cursor, ContentResolver resolver,
			int version) {
		return new EventEntityIterator(cursor, resolver, version);
	}
}
