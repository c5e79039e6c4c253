// Stand-in for the launcher's statistics content provider (authority
// com.sytadex.go.launcherex.statistics.provider), which the app's usage counters are handed to.
// It keeps the inserted rows in memory so a run can see what the app sent; a run registers it
// under that authority.
package com.evrotia.standin.launcherstat;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LocalStatisticsProvider extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
    }

    /** Columns package, type, data of every row received. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "package", "type", "data" });
        for (ContentValues row : rows) {
            cursor.addRow(new Object[] { row.get("package"), row.get("type"), row.get("data") });
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
