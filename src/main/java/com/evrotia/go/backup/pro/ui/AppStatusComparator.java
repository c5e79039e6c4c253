/*
 * Ranks backup items by the install status the adapter reports and orders them by ascending rank;
 * the name and size comparators use it as their first key.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class AppStatusComparator extends EntryComparator {

    final RestorableRecordAdapter owner;

    AppStatusComparator(RestorableRecordAdapter adaptor) {
        owner = adaptor;
    }

    /**
     * Rank 0 covers null, items that are not AppEntry, and any status outside the three checked,
     * so these sort before uninstalled (1), updatable (2) and installed (3).
     */
    private int rankOf(BackupItem item) {
        int ret = 0;
        if (item != null && item instanceof AppEntry) {
            AppEntry apk = (AppEntry) item;
            AppStatus appStatus = owner.getAppStatus(apk);
            if (appStatus == AppStatus.UNINSTALLED) {
                ret = 1;
            } else if (appStatus == AppStatus.UPDATABLE) {
                ret = 2;
            } else if (appStatus == AppStatus.INSTALLED) {
                ret = 3;
            }
        }

        return ret;
    }

    public final int compare(BackupItem b1, BackupItem b2) {
        int rank1 = rankOf(b1);
        int rank2 = rankOf(b2);

        // Ranks lie in 0..3, so the difference cannot overflow; uninstalled against installed
        // gives 1 - 3 = -2, putting the uninstalled item first.
        int ret = rank1 - rank2;
        return ret;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem b1 = (BackupItem) lhs;
        BackupItem b2 = (BackupItem) rhs;

        return compare(b1, b2);
    }
}
