/*
 * Orders backup items by status first, then by space usage with the largest first.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class SizeComparator extends EntryComparator {

    final AppListView owner;
    private StatusComparator statusComparator;

    private SizeComparator(AppListView appListView) {
        super();
        owner = appListView;
        statusComparator = new StatusComparator(owner, (byte) 0);
    }

    SizeComparator(AppListView appListView, byte unused) {
        this(appListView);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem a = (BackupItem) lhs;
        BackupItem b = (BackupItem) rhs;
        // Equal status is needed before sizes are compared, so a large backed-up app still sorts
        // after any app that is not backed up.
        int result = statusComparator.compareStatus(a, b);

        if (result == 0) {
            long leftSize = a.getSpaceUsage();
            long rightSize = b.getSpaceUsage();
            // Reversed on purpose for descending order: 10 MB against 2 MB gives -1, so the larger
            // item comes first; equal sizes give 0.
            if (leftSize > rightSize) {
                result = -1;
            } else if (leftSize < rightSize) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
