package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * Orders items by status rank, then by space usage with the largest first.
 */
final class AppSizeComparator extends EntryComparator {

    final RestorableRecordAdapter owner;
    private AppStatusComparator statusComparator;

    AppSizeComparator(RestorableRecordAdapter adaptor) {
        owner = adaptor;
        statusComparator = new AppStatusComparator(owner);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem aa1 = (BackupItem) lhs;
        BackupItem aa2 = (BackupItem) rhs;

        // first by app status.
        int ret = statusComparator.compare(aa1, aa2);

        if (ret == 0) {
            final long s1 = aa1.getSpaceUsage();
            final long s2 = aa2.getSpaceUsage();
            // Comparing the longs keeps the result within -1..1, which a long difference cast to
            // int would not. Larger usage returns -1 and so sorts earlier.
            if (s1 > s2) {
                ret = -1;
            } else if (s1 < s2) {
                ret = 1;
            } else {
                ret = 0;
            }
        }

        return ret;
    }
}
