/*
 * Collects calendar events from the device's calendar provider or from a plain backup file, and
 * writes them back to such a file. Each event keeps its calendar's values, its reminders and its
 * attendees. Events stay in the order they were added, and duplicates (same calendar name, title,
 * start and end) are dropped, so merging lists only adds new events. readDevice first maps the
 * visible calendars by id, then walks the events through EventEntityIterator and pairs each event
 * with its calendar. readEntries and exportTo read and write the binary layout through readValues
 * and writeValues.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.os.Build;

import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The calendar events of the device or of a backup file, with the calendars they belong to.
 * File layout (plain, before encryption): int format version, int event count, then per event
 * the calendar's values, the event's values, and the reminder and attendee lists (an int count
 * and the values each). Values are an int count of (UTF name, byte tag, value) with tag 0 null,
 * 1 text, 2 long, 3 double.
 */
public final class CalendarCounter {

	/**
	 * readEntries rejects any file whose first int differs from this and returns no events.
	 */
	private static final int FORMAT_VERSION = 1;

	/** A counter without events. */
	public static final CalendarCounter EMPTY = new CalendarCounter(new ArrayList<CalendarEntry>());

	/**
	 * A LinkedHashSet keeps insertion order and uses CalendarEntry.equals, so an entry's calendar
	 * name, title, start and end must not change while the set holds it.
	 */
	private final Set<CalendarEntry> entries = new LinkedHashSet<CalendarEntry>();

	public CalendarCounter(List<CalendarEntry> list) {
		if (list != null) {
			entries.addAll(list);
		}
	}

	/** Reads a plain calendar file; an unreadable file gives an empty counter. */
	public CalendarCounter(File file) {
		this(readEntries(null, file));
	}

	/** Reads every event of the device's visible calendars. */
	public CalendarCounter(Context context) {
		this(readDevice(context));
	}

	public int getEventCount() {
		return entries.size();
	}

	public int getCalendarCount() {
		// String.valueOf turns a missing name into "null", so all calendars without a name count
		// as one; e.g. events from "Work", "Home" and from unnamed calendars give 3.
		Set<String> names = new LinkedHashSet<String>();
		for (CalendarEntry entry : entries) {
			names.add(String.valueOf(entry.getCalendarName()));
		}
		return names.size();
	}

	public List<CalendarEntry> getEntries() {
		// Returns a copy, so changing the returned list leaves the set alone, though the entries
		// themselves are shared.
		return new ArrayList<CalendarEntry>(entries);
	}

	/** Adds the events not held yet; true when the list had any event. */
	public boolean merge(List<CalendarEntry> list) {
		if (list == null || list.isEmpty()) {
			return false;
		}
		entries.addAll(list);
		return true;
	}

	public void close() {
		entries.clear();
	}

	/** Writes the events to a plain file; progress goes to callback as a 0..1 Float. */
	public boolean exportTo(Context context, File file, DataCallback callback) {
		// An empty counter writes no file and reports false.
		if (file == null || entries.isEmpty()) {
			return false;
		}
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			out.writeInt(FORMAT_VERSION);
			int total = entries.size();
			out.writeInt(total);
			int done = 0;
			for (CalendarEntry entry : entries) {
				writeValues(out, entry.calendar);
				writeValues(out, entry.event);
				writeList(out, entry.reminders);
				writeList(out, entry.attendees);
				done++;
				// Progress is reported every tenth event and after the last one; e.g. 25 events
				// give calls at 10, 20 and 25 with 0.4, 0.8 and 1.0.
				if (callback != null && (done % 10 == 0 || done == total)) {
					callback.onQuad(Float.valueOf((float) done / total), Integer.valueOf(done), Integer.valueOf(total), null);
				}
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Reads the events of a plain calendar file; an empty list when it cannot be read. */
	public static List<CalendarEntry> readEntries(Context context, File file) {
		List<CalendarEntry> list = new ArrayList<CalendarEntry>();
		if (file == null || !file.exists()) {
			return list;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// The version is checked before the count, so a file with another layout is never
			// parsed as events.
			int version = in.readInt();
			if (version != FORMAT_VERSION) {
				return list;
			}
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				CalendarEntry entry = new CalendarEntry();
				entry.calendar = readValues(in);
				entry.event = readValues(in);
				entry.reminders = readList(in);
				entry.attendees = readList(in);
				list.add(entry);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A file that ends early or fails part-way yields no events at all, not a partial
			// list.
			list.clear();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

	/** True when the device has at least one visible calendar. */
	public static boolean hasCalendars(Context context) {
		return countRows(context, CalendarsColumns.CALENDARS_URI, CalendarsColumns.VISIBILITY_FILTER) > 0;
	}

	/** True when the device has at least one event. */
	public static boolean hasEvents(Context context) {
		return count(context) > 0;
	}

	/** Number of events on the device (deleted ones left out). */
	public static int count(Context context) {
		// Before API 14 the query has no "deleted" filter.
		return countRows(context, EventsColumns.EVENTS_URI, Build.VERSION.SDK_INT < 14 ? null : "deleted=0");
	}

	private static int countRows(Context context, android.net.Uri uri, String selection) {
		int count = 0;
		Cursor cursor = null;
		try {
			// Only _id is requested because only the row count is needed; any failure of the query
			// counts as zero rows.
			cursor = context.getContentResolver().query(uri, new String[] { "_id" }, selection, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			count = 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	private static List<CalendarEntry> readDevice(Context context) {
		List<CalendarEntry> list = new ArrayList<CalendarEntry>();
		if (context == null) {
			return list;
		}
		int version = Build.VERSION.SDK_INT;
		ContentResolver resolver = context.getContentResolver();
		Map<Long, ContentValues> calendars = new HashMap<Long, ContentValues>();
		Cursor cursor = null;
		try {
			cursor = resolver.query(CalendarsColumns.CALENDARS_URI, null, CalendarsColumns.VISIBILITY_FILTER, null, null);
			if (cursor != null) {
				EntityIterator it = CalendarEntitiesColumns.createEntityIterator(cursor, version);
				// The iterator now owns the cursor and closes it; clearing the local keeps the
				// outer finally from closing it a second time.
				cursor = null;
				try {
					while (it.hasNext()) {
						ContentValues values = it.next().getEntityValues();
						Long id = values.getAsLong("_id");
						// The id serves only as the map key and is dropped, so it is not stored
						// with the calendar's values.
						values.remove("_id");
						calendars.put(id, values);
					}
				} finally {
					it.close();
				}
			}
			// With no visible calendar, no event could be paired, so the events query is skipped.
			if (calendars.isEmpty()) {
				return list;
			}
			cursor = resolver.query(EventsColumns.EVENTS_URI, null, version < 14 ? null : "deleted=0", null, null);
			if (cursor != null) {
				EntityIterator it = EventEntitiesColumns.createEventEntityIterator(cursor, resolver, version);
				cursor = null;
				try {
					while (it.hasNext()) {
						Entity entity = it.next();
						ContentValues event = entity.getEntityValues();
						ContentValues calendar = calendars.get(event.getAsLong("calendar_id"));
						// Events whose calendar is not among the visible ones are left out.
						if (calendar == null) {
							continue;
						}
						CalendarEntry entry = new CalendarEntry();
						// Both ids are removed; the calendar is carried as its values in
						// entry.calendar instead.
						event.remove("_id");
						event.remove("calendar_id");
						entry.event = event;
						entry.calendar = calendar;
						for (Entity.NamedContentValues sub : entity.getSubValues()) {
							// Any sub-value whose URI is not the reminders URI is taken as an
							// attendee, the only other kind EventEntityIterator adds.
							if (EventEntityIterator.REMINDERS_URI.equals(sub.uri)) {
								entry.reminders.add(sub.values);
							} else {
								entry.attendees.add(sub.values);
							}
						}
						list.add(entry);
					}
				} finally {
					it.close();
				}
			}
		} catch (Exception e) {
			// A failure part-way keeps the events read up to that point.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private static void writeList(DataOutputStream out, List<ContentValues> list) throws IOException {
		out.writeInt(list.size());
		for (ContentValues values : list) {
			writeValues(out, values);
		}
	}

	private static List<ContentValues> readList(DataInputStream in) throws IOException {
		int count = in.readInt();
		List<ContentValues> list = new ArrayList<ContentValues>(count);
		for (int i = 0; i < count; i++) {
			list.add(readValues(in));
		}
		return list;
	}

	private static void writeValues(DataOutputStream out, ContentValues values) throws IOException {
		// Each value is written as its key, a one-byte tag and then the value; e.g. title "Lunch"
		// gives tag 1 and the UTF text, and allDay 1 gives tag 2 and a long.
		out.writeInt(values.size());
		for (String key : values.keySet()) {
			Object value = values.get(key);
			out.writeUTF(key);
			if (value == null) {
				out.writeByte(0);
			} else if (value instanceof Long || value instanceof Integer || value instanceof Short
					|| value instanceof Byte) {
				out.writeByte(2);
				out.writeLong(((Number) value).longValue());
			} else if (value instanceof Boolean) {
				// Booleans are stored as the long 1 or 0 and come back from readValues as Long,
				// not Boolean.
				out.writeByte(2);
				out.writeLong(((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof Double || value instanceof Float) {
				// Floats are widened to double and come back as Double.
				out.writeByte(3);
				out.writeDouble(((Number) value).doubleValue());
			} else {
				// Any other type is stored as its toString text.
				out.writeByte(1);
				out.writeUTF(value.toString());
			}
		}
	}

	private static ContentValues readValues(DataInputStream in) throws IOException {
		ContentValues values = new ContentValues();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			byte tag = in.readByte();
			switch (tag) {
			case 0:
				values.putNull(key);
				break;
			case 2:
				values.put(key, in.readLong());
				break;
			case 3:
				values.put(key, in.readDouble());
				break;
			// Tag 1 and any unknown tag are both read as UTF text.
			default:
				values.put(key, in.readUTF());
				break;
			}
		}
		return values;
	}
}
