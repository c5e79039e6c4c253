package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.data.BackupItem;

/**
 * Carries a bound BackupItem with its group and child positions; owner is fixed at construction.
 */
final class ItemHolder {
    BackupItem item;
    int groupPosition;
    int childPosition;
    final RecordExpandableAdapter owner;

    private ItemHolder(RecordExpandableAdapter paramRecordExpandableAdapter) {
        this.owner = paramRecordExpandableAdapter;
    }

    // Accessor for the private constructor; the byte argument is unused.
    ItemHolder(RecordExpandableAdapter paramRecordExpandableAdapter, byte paramByte) {
        this(paramRecordExpandableAdapter);
    }
}
