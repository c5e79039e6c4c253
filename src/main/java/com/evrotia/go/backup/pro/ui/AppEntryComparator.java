/*
 * Orders backup items for the restore list. It ranks them first by install state, through an
 * AppStateComparator bound to the same adapter. When the ranks tie, it compares app names with
 * CollatorNameComparator.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class AppEntryComparator extends EntryComparator {
    final CloudRestoreListAdapter owner;
    private AppStateComparator stateComparator;

    private AppEntryComparator(CloudRestoreListAdapter adapter) {
        owner = adapter;
        stateComparator = new AppStateComparator(owner, (byte) 0);
    }

    /**
     * The byte marker is ignored; it only selects this package-visible constructor.
     */
    AppEntryComparator(CloudRestoreListAdapter adapter, byte marker) {
        this(adapter);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        BackupItem item1 = (BackupItem) lhs;
        BackupItem item2 = (BackupItem) rhs;
        // Ties fall through to the name comparison, including two non-app items that both rank 0.
        // That comparison needs both items to be AppInfoHolder, or the cast throws
        // ClassCastException.
        int r = stateComparator.compareState(item1, item2);
        AppInfo app1;
        AppInfo app2;
        if (r == 0) {
            app1 = ((AppInfoHolder) item1).getAppInfo();
            app2 = ((AppInfoHolder) item2).getAppInfo();
            return new CollatorNameComparator().compareNames(app1, app2);
        }
        return r;
    }
}
