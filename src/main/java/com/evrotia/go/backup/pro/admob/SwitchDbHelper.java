/*
 * A SQLite helper for a switches_info table at schema version 1, created with three default rows.
 * update, delete and insert each open a writable database per call and return 0 when the operation
 * throws. query reuses one SQLiteQueryBuilder and returns a cursor, or null if the query fails,
 * and the caller must close that cursor.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public final class SwitchDbHelper extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Kept at 1 to select the onCreate branch, matching the version passed to the superclass.
	 */
	private int version;
	//构建SQLiteQueryBuilder对象
	private SQLiteQueryBuilder queryBuilder ;

	public SwitchDbHelper(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
		this.version = 1;
		// Every query call reuses this builder and resets its table first.
		queryBuilder = new SQLiteQueryBuilder();
	}

	public final int update(String tableName, ContentValues values, String whereClause,
			String[] whereArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			count = db.update(tableName, values, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public final int delete(String tableName, String whereClause, String[] whereArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			count = db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public final long insert(String tableName, ContentValues values) {
		long rowId = 0;
			try {
				SQLiteDatabase db = getWritableDatabase();
				// SQLiteDatabase.insert returns -1 on failure, while an exception leaves the
				// result at 0.
				rowId = db.insert(tableName, null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return rowId;
	}

	public final Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
			String sortOrder) {
		//创建数据库实例
		SQLiteDatabase db  = getReadableDatabase();
		//设置查询的表名
		queryBuilder.setTables(tableName);
		//执行查询的操作
		Cursor cursor = null;
		// Only SQLException and IllegalStateException from the query are caught.
		// getReadableDatabase above is outside the try, so a failure to open the database reaches
		// the caller.
		try {
			cursor = queryBuilder.query(db, columns, selection, selectionArgs, null, null, sortOrder, null);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		switch (version) {
		case 1:
			db.execSQL("CREATE TABLE IF NOT EXISTS \"switches_info\"("
					+ " _id int,p_id int, pos_id int,switch_state  int,enter_times_show int ,times_per_day int"
					+ ")");
			// The seed rows all use p_id 6 with the switch off. Positions 1 and 2 share _id 0, and
			// position 3 has _id 1 and enter_times_show 3.
			db.execSQL("INSERT INTO switches_info(_id,p_id,pos_id,switch_state,enter_times_show,times_per_day) "
					+ "values(0, 6, 1, 0, 0, 0)");
			db.execSQL("INSERT INTO switches_info(_id,p_id,pos_id,switch_state,enter_times_show,times_per_day) "
					+ "values(0, 6, 2, 0, 0, 0)");
			db.execSQL("INSERT INTO switches_info(_id,p_id,pos_id,switch_state,enter_times_show,times_per_day) "
					+ "values(1, 6, 3, 0, 3, 0)");
			break;

		default:
			break;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
