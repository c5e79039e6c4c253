/*
 * Builds an Entity for the event row under the cursor. The Entity holds the event's id, its
 * calendar id and the event columns for the given API level. One sub-value is then added for each
 * reminder and each attendee, found by querying those tables for the event's id. The cursor moves
 * on only after each row is complete, as BaseEntityIterator requires. CalendarCounter.readDevice
 * later sorts the sub-values by their URI.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Entity;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;

/**
 * Turns one event row into an Entity whose sub-values are the event's reminders and attendees
 * (read through the resolver), choosing column names by version as CalendarEntityIterator does.
 */
final class EventEntityIterator extends BaseEntityIterator {

	/**
	 * CalendarCounter.readDevice compares sub-value URIs with this one to tell reminders from
	 * attendees.
	 */
	static final Uri REMINDERS_URI = Uri.parse(CursorValues.CALENDAR_URI + "/reminders");

	/** Event columns kept from API 14 on. */
	static final String[] EVENT_COLUMNS = { "title", "description", "eventLocation", "dtstart",
			"dtend", "duration", "allDay", "rrule", "rdate", "exrule", "exdate",
			"eventTimezone", "eventEndTimezone", "hasAlarm", "availability", "accessLevel",
			"eventStatus", "organizer", "guestsCanModify", "guestsCanInviteOthers",
			"guestsCanSeeGuests", "hasAttendeeData", "lastDate", "originalAllDay" };

	/** The same before API 14, where some columns had other names. */
	static final String[] OLD_EVENT_COLUMNS = { "title", "description", "eventLocation", "dtstart",
			"dtend", "duration", "allDay", "rrule", "rdate", "exrule", "exdate",
			"eventTimezone", "hasAlarm", "transparency", "visibility", "eventStatus",
			"organizer", "guestsCanModify", "guestsCanInviteOthers", "guestsCanSeeGuests",
			"hasAttendeeData", "lastDate", "originalAllDay" };

	static final String[] REMINDER_COLUMNS = { "minutes", "method" };

	static final String[] ATTENDEE_COLUMNS = { "attendeeName", "attendeeEmail",
			"attendeeRelationship", "attendeeType", "attendeeStatus" };

	private final ContentResolver resolver;

	private final int version;

	public EventEntityIterator(Cursor cursor, ContentResolver resolver, int version) {
		super(cursor);
		this.resolver = resolver;
		this.version = version;
	}

	@Override
	public Entity getEntity(Cursor cursor) throws RemoteException {
		long eventId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
		ContentValues cv = new ContentValues();
		// readDevice removes both ids again; it first uses calendar_id to find the event's
		// calendar.
		cv.put("_id", eventId);
		CursorValues.copyLongColumn(cursor, cv, "calendar_id");
		// API 14 and later read availability, accessLevel and eventEndTimezone; earlier levels
		// read transparency and visibility instead.
		for (String column : version < 14 ? OLD_EVENT_COLUMNS : EVENT_COLUMNS) {
			CursorValues.copyStringColumn(cursor, cv, column);
		}
		Entity entity = new Entity(cv);
		// Two extra queries run for every event row.
		addSubValues(entity, REMINDERS_URI, REMINDER_COLUMNS, eventId);
		addSubValues(entity, AttendeesColumns.ATTENDEES_URI, ATTENDEE_COLUMNS, eventId);
		// The sub-queries use their own cursors, so the event cursor stays on this row until this
		// point.
		cursor.moveToNext();
		return entity;
	}

	private void addSubValues(Entity entity, Uri uri, String[] columns, long eventId) {
		// Without a resolver the entity carries no reminders or attendees.
		if (resolver == null) {
			return;
		}
		Cursor sub = null;
		try {
			// The event id is passed as a selection argument, so only rows of this event match.
			sub = resolver.query(uri, columns, "event_id=?", new String[] { String.valueOf(eventId) }, null);
			if (sub != null) {
				while (sub.moveToNext()) {
					ContentValues values = new ContentValues();
					for (String column : columns) {
						CursorValues.copyStringColumn(sub, values, column);
					}
					// Every row of one table is filed under that table's URI.
					entity.addSubValue(uri, values);
				}
			}
		} catch (Exception e) {
			// A failed query leaves the event with whatever sub-values were read before it, and
			// the event is still returned.
			e.printStackTrace();
		} finally {
			if (sub != null) {
				sub.close();
			}
		}
	}
}
