/*
 * Decrypts the calendar backup to a temp file, reads its entries and deletes the temp copy. For
 * each entry the target calendar is resolved by name, and each name is looked up or created once
 * per restore through the map. An event is inserted only when none with the same calendar, start
 * and title exists, and its reminders and attendees are then attached under the new event id.
 * Cancelling stops the loop but still returns true; no entries, or a calendar that cannot be
 * created, give false.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.calllogs.AttendeesColumns;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.calllogs.CalendarEntry;
import com.evrotia.go.backup.pro.calllogs.CalendarsColumns;
import com.evrotia.go.backup.pro.calllogs.CursorValues;
import com.evrotia.go.backup.pro.calllogs.EventsColumns;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restore item for the calendar file (row mimetype 13): the events are put back into the calendar
 * of the same name (a local calendar is made when the device has none of that name), leaving out
 * events already there.
 */
public final class CalendarRestoreEntry extends DataRestoreEntry {

	/**
	 * Reminders hang off the same base URI as the other calendar tables.
	 */
	private static final Uri REMINDERS_URI = Uri.parse(CursorValues.CALENDAR_URI + "/reminders");

	/** The entry for the file at fullPath (record folder and file name in one). */
	public CalendarRestoreEntry(Context context, String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public CalendarRestoreEntry(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.calendar, R.drawable.item_calendar,
				RecordType.TYPE_USER_CALENDAR);
	}

	@Override
	boolean doRestore(File file) {
		File plain = decryptToTemp(file, "calendar.temp");
		if (plain == null) {
			return false;
		}
		List<CalendarEntry> entries = CalendarCounter.readEntries(context, plain);
		// Deleted as soon as it has been read, so the decrypted copy does not stay in the folder.
		plain.delete();
		if (entries.isEmpty()) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		Map<String, Long> calendarIds = new HashMap<String, Long>();
		int total = entries.size();
		int done = 0;
		for (CalendarEntry entry : entries) {
			if (canceled) {
				break;
			}
			String name = entry.getCalendarName();
			Long calendarId = calendarIds.get(name);
			if (calendarId == null) {
				calendarId = findOrCreateCalendar(resolver, entry);
				// A failed calendar insert ends the whole restore with false; events already
				// inserted stay.
				if (calendarId < 0) {
					return false;
				}
				calendarIds.put(name, calendarId);
			}
			// A duplicate is skipped but still counts toward progress, so done reaches total.
			if (!eventExists(resolver, calendarId, entry.event)) {
				ContentValues event = new ContentValues(entry.event);
				event.put("calendar_id", calendarId);
				Uri uri = resolver.insert(EventsColumns.EVENTS_URI, event);
				if (uri != null) {
					// The new row id is the last segment of the returned URI. When the event
					// insert fails, its reminders and attendees are skipped.
					long eventId = Long.parseLong(uri.getLastPathSegment());
					for (ContentValues reminder : entry.reminders) {
						ContentValues values = new ContentValues(reminder);
						values.put("event_id", eventId);
						resolver.insert(REMINDERS_URI, values);
					}
					for (ContentValues attendee : entry.attendees) {
						ContentValues values = new ContentValues(attendee);
						values.put("event_id", eventId);
						resolver.insert(AttendeesColumns.ATTENDEES_URI, values);
					}
				}
			}
			done++;
			reportProgress(done, total);
		}
		return true;
	}

	/**
	 * Returns the first visible calendar whose display name or name column equals the entry's
	 * name; otherwise it creates one, and gives -1 when that insert fails.
	 */
	private static long findOrCreateCalendar(ContentResolver resolver, CalendarEntry entry) {
		String name = entry.getCalendarName();
		Cursor cursor = null;
		try {
			cursor = resolver.query(CalendarsColumns.CALENDARS_URI, new String[] { "_id",
					"calendar_displayName", "name" }, CalendarsColumns.VISIBILITY_FILTER, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (TextUtils.equals(name, cursor.getString(1)) || TextUtils.equals(name, cursor.getString(2))) {
						return cursor.getLong(0);
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A local calendar, inserted the way sync adapters insert theirs.
		ContentValues values = new ContentValues(entry.calendar);
		// The account fields always override the backed-up ones. Other backed-up columns are kept,
		// and the name, display name, owner and access level are filled in only when they are
		// missing.
		values.put("account_name", "localContacts");
		values.put("account_type", "LOCAL");
		if (!values.containsKey("name")) {
			values.put("name", name);
		}
		if (!values.containsKey("calendar_displayName")) {
			values.put("calendar_displayName", name);
		}
		if (!values.containsKey("ownerAccount")) {
			values.put("ownerAccount", "localContacts");
		}
		values.put("visible", 1);
		values.put("sync_events", 1);
		if (!values.containsKey("calendar_access_level")) {
			// 700 is the owner access level in CalendarContract.
			values.put("calendar_access_level", 700);
		}
		// The calendar provider accepts new calendars only from a sync adapter, and the account
		// query parameters must match the account columns in the values.
		Uri uri = CalendarsColumns.CALENDARS_URI.buildUpon()
				.appendQueryParameter("caller_is_syncadapter", "true")
				.appendQueryParameter("account_name", "localContacts")
				.appendQueryParameter("account_type", "LOCAL").build();
		Uri inserted = resolver.insert(uri, values);
		return inserted != null ? Long.parseLong(inserted.getLastPathSegment()) : -1;
	}

	/**
	 * A null title is matched with IS NULL, because "=?" never matches NULL in SQL. Example: an
	 * untitled event at dtstart 1000 in calendar 5 is checked with two arguments, not three.
	 */
	private static boolean eventExists(ContentResolver resolver, long calendarId, ContentValues event) {
		String title = event.getAsString("title");
		return DataBackupEntry.countRows(resolver, EventsColumns.EVENTS_URI,
				"calendar_id=? AND dtstart=? AND title" + (title == null ? " IS NULL" : "=?"),
				title == null ? new String[] { String.valueOf(calendarId), event.getAsString("dtstart") }
						: new String[] { String.valueOf(calendarId), event.getAsString("dtstart"), title }) > 0;
	}
}
