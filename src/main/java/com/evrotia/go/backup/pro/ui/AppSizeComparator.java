/*
 * Orders backup items for the size sort: status rank from AppStatusComparator decides first, and
 * items of equal rank fall back to space usage, largest first.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class AppSizeComparator extends EntryComparator {

    final RestorableRecordAdapter owner;
    private AppStatusComparator statusComparator;

    AppSizeComparator(RestorableRecordAdapter adaptor) {
        owner = adaptor;
        statusComparator = new AppStatusComparator(owner);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem left = (BackupItem) lhs;
        BackupItem right = (BackupItem) rhs;

        // first by app status.
        int ret = statusComparator.compare(left, right);

        if (ret == 0) {
            final long leftSize = left.getSpaceUsage();
            final long rightSize = right.getSpaceUsage();
            // Returns -1 when the left item is larger, so sizes 500 and 200 give -1 and the 500
            // item sorts ahead; comparing rather than subtracting keeps large longs from
            // overflowing the int result.
            if (leftSize > rightSize) {
                ret = -1;
            } else if (leftSize < rightSize) {
                ret = 1;
            } else {
                ret = 0;
            }
        }

        return ret;
    }
}
