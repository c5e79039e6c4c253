/*
 * Merges the application entries of other restorable records into this item's record. collectApps
 * flattens a record's system-app and user-app groups into one list. shouldMerge admits a candidate
 * only if one of those groups actually holds entries. createTask gives each admitted record to an
 * ApplicationMerger, which reads the context and recent store kept here. onMergeFinished reports
 * success only when the item is not cancelled and every per-task result is true.
 */
package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.ArrayList;
import java.util.List;

public final class ApplicationItem extends BackupItem {

    /**
     * Recent-backup store that ApplicationMerger writes each merged app into; when null, that
     * write is skipped and only the files and groups change.
     */
    RecentBackupStore recentManager = null;
    Context context = null;

    public ApplicationItem(Context context,
            RestorableRecord restorableRecord,
            DataCallback callback, RecentBackupStore recentManager) {
        super(restorableRecord, callback);
        this.recentManager = recentManager;
        this.context = context;
    }

    // 收集记录中系统应用和用户应用两个分组的全部应用项
    static List<RestorableItem> collectApps(RestorableRecord sourceRecord) {
        List<RestorableItem> apps;
        if (sourceRecord == null) {
            apps = null;
        } else {
            List<com.evrotia.go.backup.pro.data.BackupItem> items = new ArrayList<com.evrotia.go.backup.pro.data.BackupItem>();
            apps = new ArrayList<RestorableItem>();
            List<com.evrotia.go.backup.pro.data.BackupItem> systemApps = sourceRecord
                    .getGroupItems("group_system_app");
            if (systemApps != null) {
                items.addAll(systemApps);
            }
            List<com.evrotia.go.backup.pro.data.BackupItem> userApps = sourceRecord
                    .getGroupItems("group_user_app");
            if (userApps != null) {
                items.addAll(userApps);
            }
            if (items.size() > 0) {
                for (com.evrotia.go.backup.pro.data.BackupItem item : items) {
                    if (item != null) {
                        apps.add((RestorableItem) item);
                    }
                }
            }
        }
        return apps;
    }

    @Override
    protected final MergeTask createTask(RestorableRecord restorable) {
        return new ApplicationMerger(this, record, restorable, callback);
    }

    @Override
    public final String getTitle(Context context) {
        return context != null ? context.getString(R.string.applications) : super
                .getTitle(context);
    }

    @Override
    protected final boolean onMergeFinished(boolean[] records) {
        if (isCancelled()) {
            return false;
        } else {
            boolean selected = true;
            for (boolean bool : records) {
                if (!bool) {
                    selected = false;
                    break;
                }
            }
            return selected;
        }
    }

    @Override
    protected final void prepare() {
        super.prepare();
    }

    @Override
    protected final boolean shouldMerge(RestorableRecord restorable) {
        // The counts are only a precheck; the group lists must also be non-empty. A record whose
        // counts are positive but whose groups are missing or empty still returns false.
        if (restorable.getUserAppCount() > 0 || restorable.getSystemAppCount() > 0) {
            List<com.evrotia.go.backup.pro.data.BackupItem> users = restorable.getGroupItems("group_user_app");
            List<com.evrotia.go.backup.pro.data.BackupItem> systems = restorable
                    .getGroupItems("group_system_app");
            boolean hasUserApp = users != null && users.size() > 0;
            boolean hasSystemApp = systems != null && systems.size() > 0;
            return hasUserApp || hasSystemApp;
        } else {
            return false;
        }
    }



}
