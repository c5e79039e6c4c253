/*
 * Picks the newest selected Wi-Fi backup among candidate records for merging. shouldMerge accepts
 * a candidate only when its first Wi-Fi item is selected, its file exists in the candidate's
 * directory, and its date is later than the date saved by the last createTask. Each acceptance
 * clears earlier tasks, so only the newest source stays queued. onMergeFinished is true only when
 * every task succeeded.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.WifiBackupItem;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.Date;
import java.util.List;

public final class WifiItem extends BackupItem {
    
    /**
     * Read by WifiTask, which copies nothing and returns false when this is null.
     */
    RecentBackupStore recentManager;
    Context context;
    /**
     * Date of the record behind the most recent task; it stays null until the first createTask.
     */
    private Date recordDate = null;

    public WifiItem(RestorableRecord restorableRecord, RecentBackupStore recentManager,
            DataCallback callback, Context context) {
        super(restorableRecord, callback);
        this.recentManager = recentManager;
        this.context = context;
    }

    @Override
    protected final MergeTask createTask(RestorableRecord restorable) {
        this.recordDate = restorable.getDate();
        return new WifiTask(this, record, restorable,
                callback);
    }

    @Override
    public final String getTitle(Context context) {
        return context != null ? context.getString(R.string.wifi_access_points) : super
                .getTitle(context);
    }

    @Override
    protected final boolean onMergeFinished(boolean[] records) {
        boolean selected = true;
        // An empty result array gives true.
        for (boolean bool : records) {
            if (!bool) {
                selected = false;
                break;
            }
        }
        return selected;
    }

    @Override
    protected final void prepare() {
        super.prepare();
    }

    @Override
    protected final boolean shouldMerge(RestorableRecord restorableRecord) {
        boolean needsBackup = false;
        List<RestorableItem> objs = restorableRecord
                .getItems(RecordType.TYPE_SYSTEM_WIFI);
        if (objs != null && objs.size() > 0) {
            WifiBackupItem wifiItem = (WifiBackupItem) objs.get(0);
            if (wifiItem.isSelected()) {
                // The existence check uses File(parent, child), so no trailing separator is needed
                // here, unlike the concatenated paths in WifiTask.
                File wifiFile = new File(
                        restorableRecord.getPath(), wifiItem.fileName);
                wifiFile = wifiFile.exists() ? wifiFile : null;
                if (wifiFile != null) {
                    // The first candidate with an existing file is always accepted; later ones
                    // need a strictly later date. Example: D1 queued, D2 after D1, so the tasks
                    // are cleared and the candidate is accepted.
                    if (recordDate == null) {
                        clearTasks();
                        needsBackup = true;
                    } else {
                        Date date = restorableRecord.getDate();
                        if (recordDate.compareTo(date) < 0) {
                            clearTasks();
                            needsBackup = true;
                        }
                    }
                }
            }
        }
        return needsBackup;
    }

}
