/*
 * Orders backup items by the status the owning AppListView reports for each one; NameComparator
 * and SizeComparator use it as their first key.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

final class StatusComparator extends EntryComparator {

    final AppListView owner;

    private StatusComparator(AppListView appListView) {
        super();
        owner = appListView;
    }

    StatusComparator(AppListView appListView, byte unused) {
        this(appListView);
    }

    public final int compareStatus(BackupItem a, BackupItem b) {
        // Both items must be AppBackupEntry instances, or the cast throws ClassCastException.
        BackupStatus statusa = owner.getState((AppBackupEntry) a);
        BackupStatus statusb = owner.getState((AppBackupEntry) b);

        int stata = statusa.ordinal();
        int statb = statusb.ordinal();
        // Compares enum ordinals: NOT_BACKUPED (0) comes before UPDATABLE (1), which comes before
        // BACKUPED (2). For example, UPDATABLE against BACKUPED gives -1.
        return stata != statb ? stata <= statb ? -1 : 1 : 0;

    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        BackupItem a = (BackupItem) lhs;
        BackupItem b = (BackupItem) rhs;

        return compareStatus(a, b);
    }
}
