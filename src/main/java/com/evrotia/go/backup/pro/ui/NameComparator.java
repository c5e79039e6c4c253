/*
 * Orders backup items by status first, then by app name, for sorting lists of apps.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class NameComparator extends EntryComparator {

    private StatusComparator statusComparator;
    final AppListView owner;

    private NameComparator(AppListView appListView) {
        super();
        owner = appListView;
        statusComparator = new StatusComparator(owner, (byte) 0);
    }

    NameComparator(AppListView appListView, byte unused) {
        this(appListView);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem a = (BackupItem) lhs;
        BackupItem b = (BackupItem) rhs;
        // Status wins: items in different states never reach the name comparison, so the names
        // only break ties inside one status group.
        int compare = statusComparator.compareStatus(a, b);
        if (compare == 0) {
            // Both items must also implement AppInfoHolder, or this cast throws
            // ClassCastException.
            AppInfo leftInfo = ((AppInfoHolder) a).getAppInfo();
            AppInfo rightInfo = ((AppInfoHolder) b).getAppInfo();
            // A fresh CollatorNameComparator is built on each tie, so it is created once per
            // equal-status pair during a sort.
            CollatorNameComparator collatorNameComparator = new CollatorNameComparator();
            compare = collatorNameComparator.compareNames(leftInfo, rightInfo);
        }
        return compare;
    }
}
