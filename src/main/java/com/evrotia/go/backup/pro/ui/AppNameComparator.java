/*
 * Orders backup items for the name sort: install status rank from AppStatusComparator decides
 * first, and only items of equal rank are then ordered by their app info through
 * CollatorNameComparator.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class AppNameComparator extends EntryComparator {

    final RestorableRecordAdapter owner;
    /**
     * Built on the same adapter, so status ranks come from owner.getAppStatus for every
     * comparison.
     */
    private AppStatusComparator statusComparator;

    AppNameComparator(RestorableRecordAdapter adaptor) {
        owner = adaptor;
        statusComparator = new AppStatusComparator(owner);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem lhsItem = (BackupItem) lhs;
        BackupItem rhsItem = (BackupItem) rhs;

        // first by app status.
        int ret = statusComparator.compare(lhsItem, rhsItem);
        if (ret == 0) {
            // Reached only on a status tie; both items must then also be AppInfoHolder instances,
            // or these casts throw ClassCastException.
            AppInfo left = ((AppInfoHolder) lhsItem).getAppInfo();
            AppInfo right = ((AppInfoHolder) rhsItem).getAppInfo();
            CollatorNameComparator comparator = new CollatorNameComparator();
            ret = comparator.compare(left, right);
        }
        return ret;
    }
}
