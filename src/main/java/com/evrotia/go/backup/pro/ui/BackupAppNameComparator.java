/*
 * Orders backup items by backup state first and, among items with equal state, by app name through
 * a collator-based name comparison. The state step is delegated to a BackupStateComparator built
 * on the same adapter, so both steps read the adapter's view of each item.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * 按应用名称排序(按状态-->名称)
 */
final class BackupAppNameComparator extends EntryComparator {
    final BackupListAdapter adapter;
    private BackupStateComparator stateComparator;

    /**
     * 默认构造方法
     */
    BackupAppNameComparator(BackupListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.stateComparator = new BackupStateComparator(adapter);
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object object1, Object object2) {
        BackupItem item1 = (BackupItem) object1;
        BackupItem item2 = (BackupItem) object2;

        // Items must be AppBackupEntry for the state step and AppInfoHolder for the name step; any
        // other BackupItem throws ClassCastException here.
        int val = stateComparator.compareByState(item1, item2);

        if (val == 0) {
            AppInfo app1 = ((AppInfoHolder) item1).getAppInfo();
            AppInfo app2 = ((AppInfoHolder) item2).getAppInfo();
            // A new name comparator is created only for ties, once per tied comparison.
            CollatorNameComparator nameComparator = new CollatorNameComparator();
            val = nameComparator.compareNames(app1, app2);
        }

        return val;
    }

}
