package com.evrotia.go.backup.pro.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

/**
 * An entry of a stored record that can be given back to the device. What it can give back is its
 * DataState; how far a restore has got is its RestoreState.
 */
public abstract class RestorableItem extends BackupItem {
    /** record_type of the record the entry belongs to. */
    public int mRecordType;
    /** _id of the record's info row. */
    public int mRecordRowId;
    /** What the entry's files allow; entries start as not restorable until their files are found. */
    protected DataState state = DataState.UNRESTORABLE;
    private RestoreState restoreState = RestoreState.READY_TO_RESTORE;

    public DataState getDataState() {
        return state;
    }

    public void setDataState(DataState state) {
        this.state = state;
    }

    public RestoreState getRestoreState() {
        return restoreState;
    }

    public void setRestoreState(RestoreState restoreState) {
        this.restoreState = restoreState;
    }

    /**
     * Entries whose files are missing or damaged cannot be restored.
     */
    @Override
    public boolean isRestorable() {
        return state != null && state != DataState.UNRESTORABLE && state != DataState.DATA_CORRUPTION;
    }

    /**
     * Restores the entry. params is a RestoreParams (a RestoreOptions for apps). Returning true
     * means the entry will report its end through callback; false is a failure now. An entry that
     * cannot restore returns false.
     */
    public boolean restore(Context context, Object params, DataCallback callback) {
        return false;
    }

    /**
     * Removes the entry's row from the store and its files under backupPath.
     */
    public void delete(RecentBackupStore store, String backupPath) {
        if (store != null) {
            store.deleteDataRows("_id=?", new String[] { String.valueOf(mEntryId) });
        }
    }

    /**
     * Removes the entry's row from the record folder's own database: an app's row of app_table
     * (by its _id), or the data row of the entry's kind. The files stay; delete removes them.
     */
    public void deleteFromDatabase(BackupDatabase database, BackupItem item, String recordPath) {
        if (database == null || item == null) {
            return;
        }
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            if (item.mMimeType == 8 || item.mMimeType == 16) {
                db.delete("app_table", "_id=?", new String[] { String.valueOf(item.mEntryId) });
            } else {
                db.delete("data", "mimetype=?", new String[] { String.valueOf(item.mMimeType) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stops a restore under way; nothing to stop by default. */
    public void cancel() {
    }

    /** Frees what the entry holds (its icon). */
    public void release() {
        setIcon(null);
    }
}
