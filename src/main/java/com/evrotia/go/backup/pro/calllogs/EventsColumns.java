/*
 * Holds content URIs for calendar events and for event exceptions, both under the shared calendar
 * authority.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EventsColumns implements BaseColumns {

	public static final Uri EVENTS_URI = Uri.parse(CursorValues.CALENDAR_URI + "/events");

	public static final Uri EXCEPTION_URI = Uri.parse(CursorValues.CALENDAR_URI + "/exception");

}
