/*
 * Models a backup in progress, stamped with its creation time and a fixed NewBackup folder under
 * the app's root path. It admits only stateful items and sums their space usage across all groups.
 * groupUserApps hands the group_user_app list to an AppEntryHolder for grouping.
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class NewBackup extends BackupCategory {
    private Date createdAt;
    private String backupPath;
    @SuppressWarnings("unused")
    private String title = null;

    public NewBackup(Context context) {
        super(context);
        this.createdAt = new Date();
        // The path is the root, then AllBackup and NewBackup joined by the platform separator.
        backupPath = FileUtils.appendSeparator(FileUtils.getRootPath(context)) + "AllBackup" + File.separator
                + "NewBackup";
    }

    public NewBackup(Context context, int type) {
        super(context);
        // type is inherited; the one-argument constructor leaves it at the superclass value.
        this.type = type;
        this.createdAt = new Date();
        backupPath = FileUtils.appendSeparator(FileUtils.getRootPath(context)) + "AllBackup" + File.separator
                + "NewBackup";
    }

    @Override
    public final Date getDate() {
        // Falls back to the current time if createdAt is null.
        if (createdAt == null) {
            createdAt = new Date();
        }
        return createdAt;
    }

    public final void groupUserApps(Context context) {
        // A null context makes this a no-op.
        if (context != null) {
            @SuppressWarnings("unchecked")
            List<BackupItem> userAppList = (List<BackupItem>) getGroupItems("group_user_app");

            AppEntryHolder appEntryHolder = new AppEntryHolder(context, userAppList);
            appEntryHolder.group();
        }
    }

    @Override
    protected final boolean accepts(BackupItem item) {
        return item instanceof StatefulBackupItem;
    }

    @Override
    public final long getTotalSpaceUsage() {
        // Each group adds its items' usage; empty groups add nothing, so no groups gives 0.
        Iterator<List<BackupItem>> i = groupIterator();
        long ret = 0;
        while (i.hasNext()) {
            List<BackupItem> l = i.next();
            for (BackupItem item : l) {
                ret += item.getSpaceUsage();
            }
        }
        return ret;
    }

    public final String getBackupPath() {
        return backupPath;
    }
}
