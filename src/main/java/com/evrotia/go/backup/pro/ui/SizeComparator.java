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

    SizeComparator(AppListView appListView, byte byte0) {
        this(appListView);
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        BackupItem a = (BackupItem) obj;
        BackupItem b = (BackupItem) obj1;
        int result = statusComparator.compareStatus(a, b);

        // Within equal status, larger space usage sorts first: 500 against 200 gives -1. The
        // comparisons avoid subtracting longs into an int.
        if (result == 0) {
            long l = a.getSpaceUsage();
            long l1 = b.getSpaceUsage();
            if (l > l1) {
                result = -1;
            } else if (l < l1) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
