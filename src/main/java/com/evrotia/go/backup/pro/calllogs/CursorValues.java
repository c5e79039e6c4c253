/*
 * Holds the calendar provider's base URI and helpers that copy one named column of a cursor's
 * current row into ContentValues under the same key, as a String, long or int.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class CursorValues {

	public static final Uri CALENDAR_URI = Uri.parse("content://com.android.calendar");

	/**
	 * getColumnIndex returns -1 for an absent column. Absent and null columns are both skipped, so
	 * the key is left out rather than stored as null.
	 */
	public static void copyStringColumn(Cursor cursor, ContentValues cv, String columnName) {
		int i = cursor.getColumnIndex(columnName);
		if (i != -1 && !cursor.isNull(i))
			cv.put(columnName, cursor.getString(i));
	}

	public static void copyLongColumn(Cursor cursor, ContentValues cv, String columnName) {
		int i = cursor.getColumnIndex(columnName);
		if (i != -1 && !cursor.isNull(i))
			cv.put(columnName, cursor.getLong(i));
	}

	public static void copyIntColumn(Cursor cursor, ContentValues cv, String columnName) {
		int i = cursor.getColumnIndex(columnName);
		if (i != -1 && !cursor.isNull(i)) {
			cv.put(columnName, cursor.getInt(i));
		}
	}

}
