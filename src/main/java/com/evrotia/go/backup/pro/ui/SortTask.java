/*
 * Runnable that sorts the user-app and system-app groups of an AppListView by name or by size and
 * reports start and end through a DataCallback. The lists are sorted in place, so the owner's
 * group data itself is reordered.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.Collections;
import java.util.List;

final class SortTask implements Runnable {

    private SortType sortType;
    private DataCallback callback;

    final AppListView owner;

    public SortTask(AppListView appListView, SortType sortType1, DataCallback cb) {
        owner = appListView;

        // Fails at construction, not at run time, so a task with no sort type is never queued.
        if (sortType1 == null) {
            throw new IllegalArgumentException("invalid sort type!");
        }

        sortType = sortType1;
        callback = cb;
    }

    @Override
    public final void run() {
        if (callback != null) {
            // Start signal, sent with null arguments before any work is done.
            callback.onPair(null, null);
        }
        List list = (List) owner.getGroupData().getGroup("group_user_app");
        List list1 = (List) owner.getGroupData().getGroup("group_system_app");
        // When both groups are null or empty, the end signal is still sent, so a listener waiting
        // for it is not left hanging.
        if (FileUtils.isEmpty(list) && FileUtils.isEmpty(list1)) {
            if (callback != null) {
                callback.onFlagged(true, null, null);
            }
            return;
        }
        // Only the two online sort types do any sorting; any other type leaves both lists as they
        // are but still signals the end.
        if (sortType == SortType.SORT_ONLINE_BY_APP_NAME) {
            // One comparator is shared by both lists. Collections.sort is stable, so items that
            // compare equal keep their earlier order.
            NameComparator nameComparator = new NameComparator(owner, (byte) 0);
            if (list != null) {
                Collections.sort(list, nameComparator);
            }
            if (list1 != null) {
                Collections.sort(list1, nameComparator);
            }
        } else if (sortType == SortType.SORT_ONLINE_BY_APP_SIZE) {
            SizeComparator sizeComparator = new SizeComparator(owner, (byte) 0);
            if (list != null) {
                Collections.sort(list, sizeComparator);
            }
            if (list1 != null) {
                Collections.sort(list1, sizeComparator);
            }
        }

        if (callback != null) {
            callback.onFlagged(true, null, null);
        }
    }
}
