package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * Orders items by status rank first, then by app name through CollatorNameComparator. Both
 * arguments must be BackupItem or the casts throw.
 */
final class AppNameComparator extends EntryComparator {

    final RestorableRecordAdapter owner;
    private AppStatusComparator statusComparator;

    AppNameComparator(RestorableRecordAdapter adaptor) {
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
            // Only status ties get here. These items must also be AppInfoHolder, or the cast
            // throws ClassCastException.
            AppInfo left = ((AppInfoHolder) aa1).getAppInfo();
            AppInfo right = ((AppInfoHolder) aa2).getAppInfo();
            CollatorNameComparator comparator = new CollatorNameComparator();
            ret = comparator.compare(left, right);
        }
        return ret;
    }
}
