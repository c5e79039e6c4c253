/*
 * Stores backup plans in the plans table of schedules.db through SQLiteOpenHelper. Each insert,
 * delete and update opens the writable database and closes it in a finally block; on an
 * SQLiteException it logs the error and returns -1 or false. Queries return an open Cursor whose
 * columns follow ScheduleColumns.columns, the order that BackupPlan's Cursor constructor reads by
 * index.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class PlanDatabase extends SQLiteOpenHelper {
    private Context context;
    private static final String DATABASE_NAME = "schedules.db";
    private static final int DATABASE_VERSION = 1;

    public PlanDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns the new row id, or -1 for a null plan or a failed insert; planId is not written, so
     * SQLite assigns _id.
     */
    public long insertPlan(final BackupPlan plan) {
        if (plan == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("type", plan.backupTypes.getFlags());
        cv.put("hour", plan.hour);
        cv.put("minutes", plan.minutes);
        cv.put("start_time", plan.startTime);
        cv.put("repeat", plan.repeatType.ordinal());
        cv.put("day_of_week", plan.dayOfWeek);
        cv.put("day_of_month", plan.dayOfMonth);
        cv.put("reminder", plan.reminder);
        cv.put("enabled", plan.enabled ? 1 : 0);
        cv.put("run_times", plan.runTimes);

        long result = -1;
		try {
            SQLiteDatabase db = getWritableDatabase();
            try {
                result = db.insert("plans", null, cv);
            } finally {
                db.close();
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The database is left open because the returned Cursor reads from it; the caller owns the
     * Cursor and gets null on failure. Rows are ordered by hour, then by minutes.
     */
    public Cursor queryAllPlans() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.query("plans", ScheduleColumns.columns, null, null, null, null, "hour, minutes ASC");
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Negative ids are rejected without opening the database; the result is true only when at
     * least one row was deleted.
     */
    public boolean deletePlan(final int pid) {
        boolean result = false;
        if (pid >= 0) {
            try {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    int count = db.delete("plans", ScheduleColumns._ID + "=" + pid, null);
                    if (count > 0) {
                        result = true;
                    }
                } finally {
                    db.close();
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns true only when a row with this _id was changed or the map is empty; a null map or a
     * negative id gives false.
     */
    public boolean updatePlan(final int pid, final ContentValues cv) {
        boolean result = false;
        if (pid >= 0 && cv != null) {
            // Nothing to update counts as success
            if (cv.size() == 0) {
                return true;
            }
            try {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    int count = db.update("plans", cv, ScheduleColumns._ID + "=" + pid, null);
                    if (count > 0) {
                        result = true;
                    }
                } finally {
                    db.close();
                }
            } catch (SQLiteException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same Cursor ownership as queryAllPlans, but limited to rows whose enabled column is 1, with
     * no set order.
     */
    public Cursor queryEnabledPlans() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.query("plans", ScheduleColumns.columns, "enabled=1", null, null, null, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite fills it on insert; the column order matches
        // ScheduleColumns.columns.
        String sql = "CREATE TABLE plans(_id INTEGER PRIMARY KEY,type INTEGER, hour INTEGER, minutes INTEGER, start_time LONG, repeat INTEGER, day_of_week INTEGER, day_of_month INTEGER, reminder INTEGER, enabled INTERGER, run_times INTEGER);";

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all saved plans are lost before onCreate rebuilds
        // it empty.
        String sql = "DROP TABLE IF EXISTS " + "plans";
        db.execSQL(sql);

        onCreate(db);
    }

}
