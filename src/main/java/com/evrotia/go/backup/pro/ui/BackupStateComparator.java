/*
 * Orders backup items by the ordinal of the state the adapter reports for each one, so an item
 * whose state comes earlier in its enum sorts first.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * App备份状态比较器
 */
final class BackupStateComparator extends EntryComparator {
    final BackupListAdapter adapter;

    /**
     * 默认构造方法
     */
    BackupStateComparator(BackupListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * 比较两个item的备份状态
     * @param item1 item1
     * @param item2 item2
     */
    public final int compareByState(BackupItem item1, BackupItem item2) {
        // Only -1, 0 or 1 is returned; for example, ordinals 0 and 2 give -1 and put the first
        // item ahead. Both items must be AppBackupEntry.
        int state1 = BackupListAdapter.getBackupState(adapter, (AppBackupEntry) item1).ordinal();
        int state2 = BackupListAdapter.getBackupState(adapter, (AppBackupEntry) item2).ordinal();

        if (state1 == state2) {
            return 0;
        }

        if (state1 > state2) {
            return 1;
        }

        return -1;
    }

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Object object1, Object object2) {
        // This narrows the objects and reuses compareByState, which the name and size comparators
        // call directly as their first step.
        return compareByState((BackupItem) object1, (BackupItem) object2);
    }

}
