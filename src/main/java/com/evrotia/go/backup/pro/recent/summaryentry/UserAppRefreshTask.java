/*
 * Fills in missing display names for the user-app group, then asks the adapter to reload sorted by
 * app name. Items that are not AppInfoHolder, that have a null AppInfo, or that already have a
 * name are skipped. The name is written directly into each item's AppInfo, using the cached label
 * lookup on the adapter's data model. If the group is null or empty, the task returns before
 * runLoad, so no reload happens.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;

import java.util.List;

final class UserAppRefreshTask implements Runnable {

    private final RecentSummaryAdapter adapter;

    UserAppRefreshTask(RecentSummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        List<StatefulBackupItem> userApps = (List<StatefulBackupItem>) adapter
                .getDataSource().getGroupItems("group_user_app");
        if (FileUtils.isEmpty(userApps)) {
            return;
        }

        for (StatefulBackupItem chidItem : userApps) {
            if (chidItem instanceof AppInfoHolder) {
                AppInfo appInfo = ((AppInfoHolder) chidItem).getAppInfo();
                if (appInfo == null) {
                    continue;
                }

                boolean hasValidLabel = appInfo.hasAppName();
                if (hasValidLabel) {
                    continue;
                }

                appInfo.appName = adapter.mDataModel.getAppLabelCached(adapter.getContext(),
                        appInfo.packageName);
            }
        }

        // Sorting by name comes after the names are filled in, so items that had no label still
        // sort by their looked-up name.
        adapter.runLoad(SortType.SORT_BY_APP_NAME, adapter);
    }

}
