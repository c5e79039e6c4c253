/*
 * Stores online backup and restore tasks, one row per task holding its mode, state, record id,
 * item type, time, parameters and files. Writers build a TaskItem and pass it to insertTask, which
 * flattens params and files to JSON text, and getTasks rebuilds TaskItems from the rows in insert
 * order. Every operation reaches the database through db(), which opens one cached writable handle
 * on demand, so callers need not call open() first and may keep using the object after close().
 */
package com.evrotia.go.backup.pro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 云备份/云还原的任务数据库：每行一项任务（任务方式、状态、记录、数据类型、参数、文件）。
 * 表与 BackupDbWriter 相同，主界面用 hasTask 判断未完成的任务。
 */
public class TaskDatabase extends BackupDbWriter {
    static final String COLUMN_STATE = "state";
    static final String COLUMN_RECORD_ID = "record_id";
    static final String COLUMN_ITEM_TYPE = "item_type";
    static final String COLUMN_DATE = "date";
    static final String COLUMN_PARAMS = "params";
    static final String COLUMN_FILES = "files";

    /**
     * The cached writable handle, null until first use and again after close().
     */
    private SQLiteDatabase database;

    public TaskDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    public static String databaseName() {
        return getDbName();
    }

    public static int databaseVersion() {
        return getDbVersion();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Same table name as the parent's with six more columns; IF NOT EXISTS leaves an already
        // existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TASK + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TASK_TYPE + " TEXT, " + COLUMN_STATE + " TEXT, " + COLUMN_RECORD_ID + " INTEGER, "
                + COLUMN_ITEM_TYPE + " TEXT, " + COLUMN_DATE + " INTEGER, " + COLUMN_PARAMS + " TEXT, "
                + COLUMN_FILES + " TEXT)");
    }

    public synchronized void open() {
        // Opens a new handle when none was opened yet or the cached one has since been closed.
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }

    private SQLiteDatabase db() {
        open();
        return database;
    }

    @Override
    public synchronized void close() {
        super.close();
        // Cleared so the next db() call opens a fresh handle instead of using a closed one.
        database = null;
    }

    /** 删除所有任务 */
    public void clear() {
        db().delete(TABLE_TASK, null, null);
    }

    /** 把要上传的本地项写成云备份任务 */
    public void insertAll(List list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db();
        // One transaction for all items: if any insert throws, endTransaction runs without the
        // success mark and none of the rows is kept.
        db.beginTransaction();
        try {
            for (Object o : list) {
                // Elements that are not BackupItem are skipped without notice.
                if (o instanceof BackupItem) {
                    BackupItem item = (BackupItem) o;
                    TaskItem task = new TaskItem();
                    task.mode = TaskType.ONLINE_BACKUP;
                    task.state = TaskState.NOT_START;
                    task.recordId = item.getId();
                    task.itemType = item.getType();
                    task.date = System.currentTimeMillis();
                    // Only app items carry a package name; other items store null in its place, so
                    // params always has two entries.
                    String packageName = item instanceof AppInfoHolder && ((AppInfoHolder) item).getAppInfo() != null
                            ? ((AppInfoHolder) item).getAppInfo().packageName : null;
                    task.params = new Object[] { item.getDescription(), packageName };
                    insertTask(task);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 按备份组写入一项云还原任务 */
    public long insert(TaskRecord record) {
        TaskItem task = new TaskItem();
        task.mode = record.taskType;
        task.state = record.state;
        task.itemType = record.entryType;
        // A record without a date is stamped with the current time.
        task.date = record.date != null ? record.date.getTime() : System.currentTimeMillis();
        task.params = record.params;
        task.files = record.filePaths;
        return insertTask(task);
    }

    public long insertTask(TaskItem task) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TASK_TYPE, task.mode != null ? task.mode.name() : null);
        // A missing state is written as NOT_START, matching how getTasks reads a null state.
        values.put(COLUMN_STATE, (task.state != null ? task.state : TaskState.NOT_START).name());
        values.put(COLUMN_RECORD_ID, task.recordId);
        values.put(COLUMN_ITEM_TYPE, task.itemType != null ? task.itemType.name() : null);
        values.put(COLUMN_DATE, task.date);
        values.put(COLUMN_PARAMS, toJson(task.params));
        values.put(COLUMN_FILES, toJson(task.files));
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; either value
        // lands in task.id.
        task.id = db().insert(TABLE_TASK, null, values);
        return task.id;
    }

    /** 按写入顺序读出全部任务 */
    public List<TaskItem> getTasks() {
        List<TaskItem> ret = new ArrayList<TaskItem>();
        // Ordering by the autoincrement _id gives the tasks back in the order they were inserted.
        Cursor c = db().query(TABLE_TASK, null, null, null, null, null, COLUMN_ID);
        try {
            while (c.moveToNext()) {
                TaskItem task = new TaskItem();
                task.id = c.getLong(c.getColumnIndex(COLUMN_ID));
                String mode = c.getString(c.getColumnIndex(COLUMN_TASK_TYPE));
                // valueOf throws IllegalArgumentException for a stored name that is not a constant
                // of the enum.
                task.mode = mode != null ? TaskType.valueOf(mode) : null;
                String state = c.getString(c.getColumnIndex(COLUMN_STATE));
                task.state = state != null ? TaskState.valueOf(state) : TaskState.NOT_START;
                task.recordId = c.getInt(c.getColumnIndex(COLUMN_RECORD_ID));
                String type = c.getString(c.getColumnIndex(COLUMN_ITEM_TYPE));
                task.itemType = type != null ? RecordType.valueOf(type) : null;
                task.date = c.getLong(c.getColumnIndex(COLUMN_DATE));
                JSONArray params = fromJson(c.getString(c.getColumnIndex(COLUMN_PARAMS)));
                if (params != null) {
                    task.params = new Object[params.length()];
                    for (int i = 0; i < params.length(); i++) {
                        // Numbers and booleans come back as the JSON parser's types, and a stored
                        // null comes back as JSONObject.NULL rather than null.
                        task.params[i] = params.opt(i);
                    }
                }
                JSONArray files = fromJson(c.getString(c.getColumnIndex(COLUMN_FILES)));
                if (files != null) {
                    task.files = new String[files.length()];
                    for (int i = 0; i < files.length(); i++) {
                        task.files[i] = files.optString(i);
                    }
                }
                ret.add(task);
            }
        } finally {
            c.close();
        }
        return ret;
    }

    /** 记下一项任务的新状态 */
    public void updateState(TaskItem task, TaskState state) {
        // The in-memory task takes the new state even when no row matches its id.
        task.state = state;
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATE, state.name());
        db().update(TABLE_TASK, values, COLUMN_ID + "=?", new String[] { String.valueOf(task.id) });
    }

    /** 删除已完成的任务 */
    public void delete(TaskItem task) {
        db().delete(TABLE_TASK, COLUMN_ID + "=?", new String[] { String.valueOf(task.id) });
    }

    private static String toJson(Object[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Object v : values) {
            // Numbers and booleans stay JSON values, null becomes JSON null and anything else its
            // String.valueOf text, so {"Photos", null, 3} is stored as ["Photos",null,3].
            array.put(v == null ? JSONObject.NULL : (v instanceof Number || v instanceof Boolean ? v : String.valueOf(v)));
        }
        return array.toString();
    }

    private static JSONArray fromJson(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            // Text that is not a JSON array yields null, so the matching TaskItem field keeps its
            // default as if the column were empty.
            return null;
        }
    }
}
