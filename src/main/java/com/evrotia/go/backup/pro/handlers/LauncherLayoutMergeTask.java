/*
 * Merge item for launcher layout data that keeps only the newest selected source. shouldMerge
 * accepts a source record when it is newer than any accepted before and calls clearTasks.
 * createTask then remembers that record's date and builds a LauncherDataMergeTask for it, which
 * reads the database and context fields held here.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.NewLauncherDataRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.Date;
import java.util.List;

/**
 * 桌面布局的备份
 */
public final class LauncherLayoutMergeTask extends BackupItem {
    RecentBackupStore database;
    /**
     * Date of the last source passed to createTask; it stays null until then, so the first
     * eligible source is always accepted.
     */
    private Date date = null;
    Context context;

    /**
     * 构造函数
     * @param targetRecord
     * @param listener
     * @param dbHelper
     */
    public LauncherLayoutMergeTask(RestorableRecord targetRecord, DataCallback listener, RecentBackupStore dbHelper, Context context) {
        super(targetRecord, listener);
        this.database = dbHelper;
        this.context = context;
    }
    
    /** {@hide} */
    final static String getLauncherDataPath(RestorableRecord targetRecord){
        List<RestorableItem> list = targetRecord.getItems(RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
        // Returns null unless the first launcher data item exists and is selected.
        if (list != null && list.size() > 0 && list.get(0).isSelected()) {
            NewLauncherDataRestoreEntry restore = (NewLauncherDataRestoreEntry)list.get(0);
            return NewLauncherDataRestoreEntry.getFile(targetRecord.getPath(), restore.fileName);
        }
        return null;
    }

    @Override
    protected final MergeTask createTask(RestorableRecord sourceRecord){
        date = sourceRecord.getDate();
        return new LauncherDataMergeTask(this, targetRecord, sourceRecord, listener);
    }
    
    @Override
    public final String getTitle(Context context){
        return context != null ? context.getString(R.string.launcher_layout) : super.getTitle(context);
    }

    @Override
    protected final boolean onMergeFinished(boolean[] flags) {
        // The result is true only when every flag is true; an empty array also gives true.
        boolean result = true;
        for(boolean f : flags){
            if(f){
                result = true;
            } else {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    protected final void prepare() {
        super.prepare();
    }
    
    @Override
    protected final boolean shouldMerge(RestorableRecord sourceRecord) {
        boolean result = false;
        List<RestorableItem> list = sourceRecord.getItems(RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
        if (list != null && list.size() > 0 && list.get(0).isSelected()) {
            if(getLauncherDataPath(sourceRecord) != null){
                // A source dated the same as or earlier than the remembered one is rejected, while
                // a newer one wins and clearTasks runs. With records A older than B, B replaces A
                // but not the reverse.
                if(date == null){
                    result = true;
                    clearTasks();
                } else if (date.compareTo(sourceRecord.getDate()) >= 0) {
                    result = false;
                } else {
                    result = true;
                    clearTasks();
                }
            }
        }
        return result;
    }
    
}
