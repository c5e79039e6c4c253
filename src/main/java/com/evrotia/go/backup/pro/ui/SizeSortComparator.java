/*
 * Orders backup items first by AppStateComparator's state comparison and, among items with equal
 * state, by space usage from largest to smallest.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * 按应用大小排序的比较器
 */

final class SizeSortComparator extends EntryComparator {

    final CloudRestoreListAdapter adapter;

    private AppStateComparator tieBreaker;

    private SizeSortComparator(CloudRestoreListAdapter adapter) {
        this.adapter = adapter;
        // 需在持有adapter之后创建
        tieBreaker = new AppStateComparator(adapter, (byte) 0);
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    SizeSortComparator(CloudRestoreListAdapter adapter, byte unused) {
        this(adapter);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        final BackupItem item1 = (BackupItem) lhs;
        final BackupItem item2 = (BackupItem) rhs;
        int result = tieBreaker.compareState(item1, item2);
        if (result == 0) {
            final long size1 = item1.getSpaceUsage();
            final long size2 = item2.getSpaceUsage();
            // Sizes sort in descending order. For example, lhs 20 and rhs 10 give -1, so the 20
            // item comes first, and equal sizes give 0.
            result = (size1 > size2 ? -1 : (size1 < size2 ? 1 : 0));
        }
        return result;
    }
}
