package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 任务数据库
 * <p>
 * The database of the online backup/restore tasks. A task that did not finish leaves its rows in
 * a copy under the cache directory; the main screen copies it back into the databases directory
 * and asks hasTask() to offer continuing it.
 */
public class BackupDbWriter extends SQLiteOpenHelper {
    private static final String DB_NAME = "task.db";
    private static final int DB_VERSION = 1;

    static final String TABLE_TASK = "task";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_TASK_TYPE = "task_type";

    public BackupDbWriter(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public static String getDbName() {
        return DB_NAME;
    }

    public static int getDbVersion() {
        return DB_VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TASK_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Whether the database holds a task of this type. A database that cannot be read holds none.
     */
    public boolean hasTask(TaskType type) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(TABLE_TASK, new String[] { COLUMN_ID },
                    COLUMN_TASK_TYPE + "=?", new String[] { type.name() }, null, null, null, "1");
            return cursor.moveToFirst();
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
