/*
 * Creates and manages a SQLite database that stores backup records in four tables, and fills a
 * mimetypes lookup table that maps item-type strings to the integers 1 to 16. The update, delete
 * and insert wrappers each open the writable database, run one call, print any exception and
 * return 0 or -1 instead of throwing, then close both the database and the helper. insertAll
 * writes every row inside one transaction. query hands back a live cursor. onUpgrade runs
 * UpgradeStep objects picked by version number and stops at the first one that fails.
 */
package com.evrotia.go.backup.recent.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupDatabaseHelper extends SQLiteOpenHelper {
	private static final String tag = BackupDatabaseHelper.class.getSimpleName();
	/**
	 * Holds only the last path segment of the name given to the constructor, so "/a/b/x.db" is
	 * stored as "x.db".
	 */
	private String fileName;

	public BackupDatabaseHelper(Context context, String fileName, int version) {
		// The name goes to SQLiteOpenHelper unchanged, so a full path is used as given and a bare
		// name resolves in the app's databases directory; the null factory selects the default
		// cursor factory.
		super(context, fileName, null, version);
		File file = new File(fileName);
		this.fileName = file.getName();
	}

	/**
	 * Highest schema version that onUpgrade accepts; the step list in onUpgrade must hold
	 * getVersion() - 1 entries.
	 */
	public static int getVersion() {
		return 2;
	}

	/**
	 * Clearing first stops values from an earlier row carrying over when one compiled statement is
	 * reused. Parameter 1 gets the mime type and parameter 2 its number, matching "INSERT INTO
	 * mimetypes(mimetype,value) VALUES (?,?)".
	 */
	static SQLiteStatement bindStatement(SQLiteStatement stmt, String mimeType, int val) {
		stmt.clearBindings();
		stmt.bindString(1, mimeType);
		stmt.bindLong(2, val);
		return stmt;
	}

	public static String getDefaultDatabaseName() {
		return "backup_confg.db";
	}

	/**
	 * Returns the number of rows changed, or 0 when tableName is null or any exception is caught.
	 */
	public final synchronized int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		if (tableName != null) {
			SQLiteDatabase database = null;
			try {
				database = getWritableDatabase();
				try {
					return database.update(tableName, values, whereClause, whereArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
					// Closing the helper drops its cached database, so the next call reopens it.
					close();
				}
			}
		}
		return 0;
	}

	public final synchronized int delete(String tableName, String whereClause, String[] whereArgs) {
		if (tableName != null) {
			SQLiteDatabase database = null;
			try {
				database = getWritableDatabase();
				try {
					return database.delete(tableName, whereClause, whereArgs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
					close();
				}
			}
		}
		return 0;
	}

	public final synchronized long insert(String tableName, String nullColumnHack, ContentValues values) {
		// Stays -1 when tableName or values is null or the insert throws; otherwise the new row id
		// is returned directly.
		long res = -1;
		if (tableName != null && values != null) {
			SQLiteDatabase database = null;
			try {
				database = getWritableDatabase();
				try {
					return database.insert(tableName, nullColumnHack, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				if (database != null) {
					database.close();
					close();
				}
			}
		}
		return res;
	}

	/**
	 * Returns the row id from the last insert, so three values yield the third row's id. An empty
	 * list leaves it at -1 and commits an empty transaction.
	 */
	public final synchronized long insertAll(String tableName, List<ContentValues> values) {
		SQLiteDatabase db = null;
		long res = -1;
		if (tableName != null && values != null) {
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				for (ContentValues value : values) {
					res = db.insert(tableName, null, value);
				}
				// Marks the transaction for commit only after every row is inserted; an exception
				// skips this line.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					// Commits if setTransactionSuccessful ran, otherwise rolls back every row of
					// this call.
					db.endTransaction();
				}
			}
		}
		return res;
	}

	/**
	 * Returns an open cursor that the caller must close, or null when tableName is null or the
	 * query fails. Grouping and having are always null.
	 */
	public final Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs,
			String orderBy) {
		Cursor cursor = null;
		if (tableName != null) {
			try {
				SQLiteDatabase database = getReadableDatabase();
				try {
					return database.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.d(tag, "BaseDBHelper oncreate()");
		try {
			database.beginTransaction();
			String sql = "CREATE TABLE info_table (_id INTEGER PRIMARY KEY,is_root INTEGER,backup_time TEXT,db_version INTEGER,os_version TEXT,software_version INTEGER,software_version_name TEXT,is_batch_backup INTEGER,record_type INTEGER,folder_name Text)";
			database.execSQL(sql);
			sql = "CREATE TABLE app_table (_id INTEGER PRIMARY KEY,app_name TEXT,app_package TEXT,app_path TEXT,app_data_path TEST,app_icon BLOB,app_version_code INTEGER,app_version_name TEXT,app_code_size LONG,app_cache_size LONG,app_data_size LONG,app_type INTEGER,app_apk_file TEXT,app_data_file TEXT,apk_md5 TEXT,"
					+ "app_backup_type INTEGER,is_cover INTEGER,record_id INTEGER,backup_size Long,backup_time Long)";
			database.execSQL(sql);
			sql = "CREATE TABLE data (_id INTEGER PRIMARY KEY,mimetype INTEGER,date1 TEXT,date2 TEXT,date3 TEXT,data4 TEXT,date5 TEXT,date6 TEXT,date7 TEXT,date8 TEXT,date9 TEXT,"
					+ "date10 TEXT,date11 TEXT,date12 TEXT,date13 TEXT,date14 TEXT,date15 TEXT,is_cover INTEGER,record_id INTEGER,backup_size Long) ";
			database.execSQL(sql);
			sql = "CREATE TABLE mimetypes (_id INTEGER PRIMARY KEY,mimetype TEXT NOT NULL,value INTEGER NOT NULL)";
			database.execSQL(sql);
			if (database != null) {
				SQLiteStatement insertMimeTypeStatement = null;
				try {
					// One compiled statement is reused for all 16 rows. Databases created at
					// version 1 lack the systemapp row with value 16, and MimeTypeUpgrade adds it.
					insertMimeTypeStatement = database.compileStatement("INSERT INTO mimetypes(mimetype,value) VALUES (?,?)");
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/launcher", 1);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/sms", 2);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/mms", 3);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/contact", 4);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/calllog",
							5);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/wifi", 6);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/golauncher",
							7);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/app", 8);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/config",
							9);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/userDictionary",
							10);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/wallpaper",
							11);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/ringtone",
							12);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/calendar",
							13);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/bookmark",
							14);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/image",
							15);
					insertMimeTypeStatement.executeInsert();
					bindStatement(insertMimeTypeStatement, "com.evrotia.go.backup.pro.item/systemapp",
							16);
					insertMimeTypeStatement.executeInsert();
				} finally {
					// Releases the compiled statement even when an insert throws.
					if (insertMimeTypeStatement != null) {
						insertMimeTypeStatement.close();
					}
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception exception) {
			Log.d(tag, "onCreate : execSQL error :" + exception.getMessage());
			exception.printStackTrace();
		} finally {
			// Commits only when setTransactionSuccessful was reached above.
			database.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Ignores a non-positive old version, a downgrade, or a target version above getVersion().
		if (oldVersion <= 0 || oldVersion > newVersion || newVersion > getVersion()) {
			return;
		}
		// step i upgrades from version i + 1 to version i + 2
		List<UpgradeStep> upgradeSteps = new ArrayList<UpgradeStep>();
		upgradeSteps.add(new MimeTypeUpgrade(this));
		// For oldVersion 1 and newVersion 2, i runs only as 0, applying MimeTypeUpgrade once;
		// equal versions run nothing.
		for (int i = oldVersion - 1; i < newVersion - 1; i++) {
			UpgradeStep upgradeStep = upgradeSteps.get(i);
			// A step that returns false stops the loop, and later steps are skipped.
			if (!upgradeStep.apply(database)) {
				break;
			}
		}
		upgradeSteps.clear();
	}
}
