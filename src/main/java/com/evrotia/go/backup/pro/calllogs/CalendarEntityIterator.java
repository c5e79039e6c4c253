/*
 * Turns each row of a calendar cursor into an Entity whose ContentValues hold that calendar's
 * columns. The version given at construction picks one of two column-name sets: below 14 it reads
 * older names such as _sync_account and hidden, otherwise names such as account_name and visible.
 * Each getEntity call reads the row the cursor currently sits on and then advances the cursor by
 * one row, so rows are consumed strictly in cursor order.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentValues;
import android.content.Entity;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.BaseColumns;

final class CalendarEntityIterator extends BaseEntityIterator {

	/**
	 * Set once at construction, so every row from this iterator is read with the same column set.
	 */
	private int version;

	public CalendarEntityIterator(Cursor cursor, int version) {
		super(cursor);
		this.version = version;
	}

	/**
	 * The cursor must expose an _id column, because getColumnIndexOrThrow throws
	 * IllegalArgumentException when it is missing. All other columns go through the CursorValues
	 * helpers, which skip columns the cursor lacks or holds as null, so the result carries only
	 * the values that are present.
	 */
	@Override
	public final Entity getEntity(Cursor cursor) throws RemoteException {
		// we expect the cursor is already at the row we need to read from
		long calenderId = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
		ContentValues cv = new ContentValues();
		cv.put("_id", calenderId);
		// For example, version 13 copies displayName and _sync_account, while version 14 copies
		// calendar_displayName and account_name instead.
		if (version < 14) {
			CursorValues.copyStringColumn(cursor, cv, "_sync_id");
			CursorValues.copyStringColumn(cursor, cv, "name");
			CursorValues.copyIntColumn(cursor, cv, "organizerCanRespond");
			CursorValues.copyStringColumn(cursor, cv, "ownerAccount");
			CursorValues.copyIntColumn(cursor, cv, "sync_events");
			CursorValues.copyStringColumn(cursor, cv, "_sync_account");
			CursorValues.copyStringColumn(cursor, cv, "_sync_account_type");
			CursorValues.copyIntColumn(cursor, cv, "color");
			CursorValues.copyStringColumn(cursor, cv, "location");
			CursorValues.copyStringColumn(cursor, cv, "timezone");
			CursorValues.copyStringColumn(cursor, cv, "displayName");
			CursorValues.copyIntColumn(cursor, cv, "access_level");
			CursorValues.copyLongColumn(cursor, cv, "_sync_dirty");
			CursorValues.copyStringColumn(cursor, cv, "_sync_version");
			CursorValues.copyStringColumn(cursor, cv, "_sync_time");
			CursorValues.copyIntColumn(cursor, cv, "_sync_local_id");
			CursorValues.copyIntColumn(cursor, cv, "_sync_mark");
			CursorValues.copyStringColumn(cursor, cv, "url");
			CursorValues.copyIntColumn(cursor, cv, "hidden");
			CursorValues.copyIntColumn(cursor, cv, "selected");
		} else {
			// These are the same calendar fields under their newer names, plus cal_sync1 to
			// cal_sync10 and reminder and capability columns that the older set does not read.
			CursorValues.copyStringColumn(cursor, cv, "name");
			CursorValues.copyStringColumn(cursor, cv, "ownerAccount");
			CursorValues.copyIntColumn(cursor, cv, "canOrganizerRespond");
			CursorValues.copyStringColumn(cursor, cv, "_sync_id");
			CursorValues.copyIntColumn(cursor, cv, "sync_events");
			CursorValues.copyStringColumn(cursor, cv, "account_name");
			CursorValues.copyStringColumn(cursor, cv, "account_type");
			CursorValues.copyStringColumn(cursor, cv, "calendar_displayName");
			CursorValues.copyIntColumn(cursor, cv, "calendar_color");
			CursorValues.copyIntColumn(cursor, cv, "calendar_access_level");
			CursorValues.copyStringColumn(cursor, cv, "calendar_timezone");
			CursorValues.copyStringColumn(cursor, cv, "calendar_location");
			CursorValues.copyLongColumn(cursor, cv, "dirty");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync1");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync2");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync3");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync4");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync5");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync6");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync7");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync8");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync9");
			CursorValues.copyStringColumn(cursor, cv, "cal_sync10");
			CursorValues.copyIntColumn(cursor, cv, "visible");
			CursorValues.copyIntColumn(cursor, cv, "canModifyTimeZone");
			CursorValues.copyIntColumn(cursor, cv, "maxReminders");
			CursorValues.copyIntColumn(cursor, cv, "canPartiallyUpdate");
			CursorValues.copyStringColumn(cursor, cv, "allowedReminders");
			CursorValues.copyIntColumn(cursor, cv, "deleted");
		}
		// No sub-values are added here, so the Entity carries only the calendar row.
		Entity entity = new Entity(cv);
		// Advances past the row just read so the next call sees the following row. The result of
		// moveToNext is ignored, so after the last row the cursor is left past the end.
		cursor.moveToNext();
		return entity;
	}

}
