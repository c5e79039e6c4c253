/*
 * Sorts the user-app and system-app lists held in the adapter's data store in place, picking the
 * name or size comparator from the sort type. The callback gets onPair before any sorting and
 * onFlagged(true, ...) afterwards, even when there is nothing to sort. Sort types other than the
 * two handled leave the lists unchanged but still send both signals.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import java.util.Collections;
import java.util.List;

/**
 * application sorting task of handling a sort query.
 * 
 */
final class RestorableAppSortTask implements Runnable {

    final RestorableRecordAdapter owner;
    private SortType sortType;
    private DataCallback callback;

    public RestorableAppSortTask(RestorableRecordAdapter adaptor, SortType sortType, DataCallback callback) {
        owner = adaptor;

        // A null sort type is rejected at construction, so run never checks it; a null callback is
        // allowed and only skips the notifications.
        if (sortType == null) {
            throw new IllegalArgumentException("invalid sort type!");
        }

        this.sortType = sortType;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // first response on UI then do it.
        if (callback != null)
            callback.onPair(null, null);

        // The stored list objects are reordered in place, so other holders of these lists see the
        // new order; either list may be null, hence the separate null checks before each sort.
        List<BackupItem> userApps = (List<BackupItem>) owner.getDataStore().get(
                "group_user_app");

        List<BackupItem> systemApps = (List<BackupItem>) owner.getDataStore().get(
                "group_system_app");

        if (FileUtils.isEmpty(userApps)
                && FileUtils.isEmpty(systemApps)) {
            // no data, nothing to sort.
        } else {
            // do it.
            if (sortType == SortType.SORT_ONLINE_BY_APP_NAME) {
                AppNameComparator comparator = new AppNameComparator(owner);

                if (userApps != null)
                    Collections.sort(userApps, comparator);

                if (systemApps != null)
                    Collections.sort(systemApps, comparator);
            } else if (sortType == SortType.SORT_ONLINE_BY_APP_SIZE) {
                AppSizeComparator comparator = new AppSizeComparator(owner);

                if (userApps != null)
                    Collections.sort(userApps, comparator);

                if (systemApps != null)
                    Collections.sort(systemApps, comparator);
            }
        }

        // notify sorted data!
        if (callback != null)
            callback.onFlagged(true, null, null);
    }
}
