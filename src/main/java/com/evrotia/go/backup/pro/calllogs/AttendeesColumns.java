/*
 * Holds the content URI for calendar attendees, built under the shared calendar authority URI.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AttendeesColumns implements BaseColumns {
	public static final Uri ATTENDEES_URI = Uri.parse(CursorValues.CALENDAR_URI + "/attendees");

}
