/*
 * Holds the content URI of a statistics provider's data table and inherits the _ID and _COUNT
 * column names from BaseColumns.
 */
package com.evrotia.go.backup.pro.stat;

import android.net.Uri;
import android.provider.BaseColumns;

public final class StatisticsContract implements BaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.sytadex.go.launcherex.statistics.provider/data");

}
