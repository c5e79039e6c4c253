/*
 * Sorts the user-app and system-app groups from a backup list adapter's data source in place, with
 * a comparator chosen by the sort type, and wraps the work in two callback notifications. The
 * constructor fixes the adapter, sort type and callback. run then reads both groups, sorts each
 * non-null one, and reports completion through onFlagged when a callback is set, whether or not
 * anything was sorted.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.Collections;
import java.util.List;

/**
 * <br>类描述:Runnable，主要用于排序大列表中的应用列表数据.
 * 只整理数据，然后通过回调通知刷新。
 */
final class AppListSorter implements Runnable {
    /** 排序前后的回调接口 */
    private DataCallback callback;
    /** 选中按名字或大小的排序方式 */
    private SortType sortType;
    final BackupListAdapter adapter;

    /**
     * 构造器
     *
     * @param sortType sortType
     * @param callback callback
     */
    public AppListSorter(BackupListAdapter adapter, SortType sortType, DataCallback callback) {
        this.adapter = adapter;
        // A null sort type is rejected before the callback is stored, so construction fails with
        // IllegalArgumentException instead of producing a sorter with no order to apply.
        if (sortType != null) {
            this.sortType = sortType;
        } else {
            // 预留异常，如果类型为空时，抛出IllegalArgumentException异常
            throw new IllegalArgumentException("invalid sort type!");
        }
        this.callback = callback;
    }

    @Override
    public void run() {
        // 1 清除数据
        if (null != callback) {
            // The callback receives onPair with two nulls before any list is read or sorted.
            callback.onPair(null, null);
        }

        // 2-1 取出需要排序的列表
        List<BackupItem> userAppList = (List<BackupItem>) adapter.getDataSource().getGroupItems("group_user_app");
        List<BackupItem> sysAppList = (List<BackupItem>) adapter.getDataSource().getGroupItems("group_system_app");

        // 2-2 判空
        if (!FileUtils.isEmpty(userAppList) || !FileUtils.isEmpty(sysAppList)) {
            // 3-1 初始化比较器
            // 按照应用名称排序
            if (sortType == SortType.SORT_ONLINE_BY_APP_NAME) {
                BackupAppNameComparator comparator = new BackupAppNameComparator(adapter);
                // 3-2 排序列表
                if (null != userAppList) {
                    Collections.sort(userAppList, comparator);
                }
                if (null != sysAppList) {
                    Collections.sort(sysAppList, comparator);
                }
            } // 按照占用空间大小排序
            else if (sortType == SortType.SORT_ONLINE_BY_APP_SIZE) {
                // Sort types other than name and size fall through both branches and leave the
                // lists in their current order.
                SpaceUsageComparator comparator = new SpaceUsageComparator(adapter);
                // 3-2 执行列表排序
                if (null != userAppList) {
                    Collections.sort(userAppList, comparator);
                }
                if (null != sysAppList) {
                    Collections.sort(sysAppList, comparator);
                }
            }
        }
        // 5 如果需要回调callback，则执行回调接口
        if (null != callback) {
            // Completion is signalled even when both groups were empty or the sort type matched
            // neither branch.
            callback.onFlagged(true, null, null);
        }
    }
}
