/*
 * Prepares the user app group of a BackupTypeAdapter for a sort by name. Entries without an app
 * name get a cached label from the adapter's BackupRecordManager. The adapter's startBackupTask is
 * then asked to sort by app name, with the adapter itself as the callback.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.List;

final class SortAppsTask implements Runnable {
    final BackupTypeAdapter owner;

    SortAppsTask(BackupTypeAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void run() {
        List<StatefulBackupItem> items = (List<StatefulBackupItem>) owner.getDataSource().getGroupItems("group_user_app");
        if (FileUtils.isEmpty(items)) {
            // An empty or missing app group ends the task without starting any sort.
            return;
        }
        AppInfo app;
        for (StatefulBackupItem item : items) {
            if ((item instanceof AppInfoHolder)) {
                app = ((AppInfoHolder) item).getAppInfo();
                if (app != null && !app.hasAppName()) {
                    app.appName = owner.manager.getAppLabelCached(owner.getContext(), app.packageName);
                }
            }
        }
        owner.startBackupTask(SortType.SORT_BY_APP_NAME, owner);
    }
}
