/*
 * Orders backup items by backup state, then by space usage with larger items first, using a
 * BackupStateComparator on the same adapter for the first step.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.EntryComparator;

/**
 * App空间大小比较器(按状态-->空间大小)
 */
final class SpaceUsageComparator extends EntryComparator {
    final BackupListAdapter adapter;
    private BackupStateComparator stateComparator;

    /**
     * 默认构造方法
     */
    SpaceUsageComparator(BackupListAdapter adapter) {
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

        int result = stateComparator.compareByState(item1, item2);

        if (result == 0) {
            long size1 = item1.getSpaceUsage();
            long size2 = item2.getSpaceUsage();
            // Sizes are compared rather than subtracted, so large long values cannot overflow an
            // int result. With equal state, sizes 500 and 200 give -1, so the 500 item sorts
            // first.
            if (size1 > size2) {
                result = -1;
            } else if (size1 < size2) {
                result = 1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
