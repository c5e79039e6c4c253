/*
 * Sorts the user-app and system-app groups of a CloudRestoreListAdapter's data source in place, by
 * name or by size. run signals the callback twice: onPair(null, null) before any list is read and
 * onFlagged(true, null, null) after sorting. Both signals fire even when both lists are empty or
 * the sort type matches neither branch.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Collections;
import java.util.List;

final class AppSortTask implements Runnable {

    /**
     * A null sort type is rejected here, so run never has to check it. A null callback is allowed
     * and only skips both signals.
     */
    public AppSortTask(CloudRestoreListAdapter adapter, SortType sortType, DataCallback callback) {
        this.adapter = adapter;
        if (sortType == null) {
            throw new IllegalArgumentException("invalid sort type!");
        }
        mSortType = sortType;
        mCallback = callback;
    }

    @Override
    public final void run() {
     
        if (mCallback != null) {
            mCallback.onPair(null, null);
        }
        List<StatefulBackupItem> appList = (List<StatefulBackupItem>) adapter.getDataSource()
                .getGroupItems("group_user_app");
        List<StatefulBackupItem> sysList = (List<StatefulBackupItem>) adapter.getDataSource()
                .getGroupItems("group_system_app");
        // Sorting starts when either group has items. Each list is still null-checked, because
        // only one of the two may exist.
        if (!FileUtils.isEmpty(appList) || !FileUtils.isEmpty(sysList)) {
            // Any SortType other than these two online types leaves both lists in their current
            // order.
            if (mSortType == SortType.SORT_ONLINE_BY_APP_NAME) {
                AppEntryComparator nameComparator = new AppEntryComparator(adapter, (byte) 0);
                if (appList != null) {
                    Collections.sort(appList, nameComparator);
                }
                if (sysList != null) {
                    Collections.sort(sysList, nameComparator);
                }
            } else if (mSortType == SortType.SORT_ONLINE_BY_APP_SIZE) {
                SizeSortComparator sizeComparator = new SizeSortComparator(adapter, (byte) 0);
                if (appList != null) {
                    Collections.sort(appList, sizeComparator);
                }
                if (sysList != null) {
                    Collections.sort(sysList, sizeComparator);
                }
            }
        }
       
        if (mCallback != null) {
            mCallback.onFlagged(true, null, null);
        }
    }

    final CloudRestoreListAdapter adapter;

    private SortType mSortType;

    private DataCallback mCallback;

}
