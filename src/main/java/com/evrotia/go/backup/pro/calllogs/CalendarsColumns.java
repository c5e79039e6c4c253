/*
 * Gives the calendars content URI, a selection that leaves out hidden or deleted calendars, and
 * the account column names for a version number.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;

public final class CalendarsColumns implements BaseColumns {

	public static final Uri CALENDARS_URI = Uri.parse(CursorValues.CALENDAR_URI + "/calendars");

	/**
	 * Fixed once from the running device: SDK 10 gives "hidden=0", and SDK 11 or later gives
	 * "deleted=0".
	 */
	public static final String VISIBILITY_FILTER = Build.VERSION.SDK_INT < 11 ? "hidden=0"
			: "deleted=0";

	/**
	 * Below 14 the old _sync_ names are returned, matching the columns CalendarEntityIterator
	 * reads.
	 */
	public static String accountTypeColumn(int version) {
		return version < 14 ? "_sync_account_type" : "account_type";
	}

	public static String accountNameColumn(int version) {
		return version < 14 ? "_sync_account" : "account_name";
	}
}
