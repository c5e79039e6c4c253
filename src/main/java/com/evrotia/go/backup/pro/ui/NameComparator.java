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

    NameComparator(AppListView appListView, byte byte0) {
        this(appListView);
    }

    /**
     * Status decides first. Only items of equal status are ordered by collated app name, and those
     * items must be AppInfoHolder.
     */
    @Override
    public final int compare(Object obj, Object obj1) {
        BackupItem a = (BackupItem) obj;
        BackupItem b = (BackupItem) obj1;
        int compare = statusComparator.compareStatus(a, b);
        if (compare == 0) {
            AppInfo appInfo = ((AppInfoHolder) a).getAppInfo();
            AppInfo appInfo1 = ((AppInfoHolder) b).getAppInfo();
            CollatorNameComparator collatorNameComparator = new CollatorNameComparator();
            compare = collatorNameComparator.compareNames(appInfo, appInfo1);
        }
        return compare;
    }
}
