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

    private ItemHolder(RecordExpandableAdapter owner) {
        this.owner = owner;
    }

    // Accessor for the private constructor; the byte argument is unused.
    ItemHolder(RecordExpandableAdapter owner, byte unused) {
        this(owner);
    }
}
