/*
 * Exposes one SQLite table, switches_info, through a ContentProvider at switchesUri and hands
 * every read and write to a shared SwitchDbHelper. UriMatcher maps only the switches_info path to
 * SWITCHES. Any other URI reaches no table, so query and insert return null and delete and update
 * return 0. Insert, update and delete still send a change notification for any non-null URI,
 * whether it matched or not.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * DataProvider
 */
public class GOBackupProvider extends ContentProvider {
	/**
	 * The field is static, so every provider instance shares one helper. It is created on the
	 * first onCreate and reused after that.
	 */
	private static volatile SwitchDbHelper dbHelper;

	private static final String AUTHORITY = "com.evrotia.go.backup.pro.admob.GOBackupProvider";
	private static final Uri baseUri = Uri.parse("content://" + AUTHORITY + "/");
	public static final Uri switchesUri = Uri.parse(baseUri.toString() + "switches_info");

	private static final int SWITCHES = 1;
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "switches_info", SWITCHES);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		String table = null;
		int count = 0;
		// A null uri skips both the delete and the notification, and the method returns 0.
		if (uri != null) {
			switch (uriMatcher.match(uri)) {
			case SWITCHES:
				table = "switches_info";
				count = dbHelper.delete(table, where, whereArgs);
				break;
			default:
				break;
			}

			// 刷新
			Context context = getContext();
			context.getContentResolver().notifyChange(uri, null);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		Uri insertResultUri = null;
		String table = null;

		if (uri != null) {
			switch (uriMatcher.match(uri)) {
			case SWITCHES:
				table = "switches_info";
				break;
			default:
				break;
			}

			if (!TextUtils.isEmpty(table)) {
				// 插入记录
				long rowId;
				// Only a positive row id produces a result URI, e.g. 5 gives switchesUri with /5
				// appended. Any other value leaves the result null.
				if ((rowId = dbHelper.insert(table, contentValues)) > 0) {
					insertResultUri = ContentUris.withAppendedId(uri, rowId);
				}
			}

			// 刷新
			getContext().getContentResolver().notifyChange(uri, null);
		}

		return insertResultUri;
	}

	@Override
	public boolean onCreate() {
		// The null check stops a second provider instance from replacing the helper that is
		// already shared.
		if (dbHelper == null) {
			// 配置数据库
			dbHelper = new SwitchDbHelper(getContext(), "GOBackupAdmob.db");
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] columns, String where, String[] whereArgs, String sortOrder) {
		Cursor cursor = null;
		if (uri != null) {
			int match = uriMatcher.match(uri);
			String table = "";

			switch (match) {
			case SWITCHES:
				table = "switches_info";
				break;
			}

			// For unmatched URIs the table name stays empty, so the cursor stays null.
			if (!TextUtils.isEmpty(table)) {
				// 查询数据
				cursor = dbHelper.query(table, columns, where, whereArgs, sortOrder);
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		String table = null;
		int count = 0;
		if (uri != null) {
			// 匹配URI
			switch (uriMatcher.match(uri)) {
			case SWITCHES:
				table = "switches_info";
				count = dbHelper.update(table, values, where, whereArgs);
				break;
			default:
				break;
			}

			// 刷新
			Context context = getContext();
			if (context != null) {
				ContentResolver resolver = context.getContentResolver();
				if (resolver != null) {
					resolver.notifyChange(uri, null);
				}
			}
		}
		return count;
	}

}
