package com.evrotia.go.backup.pro;

/**
 * Told by DeletableRecordAdapter whenever its selection changes.
 */
interface SelectionChangedListener {
    void onSelectionChanged();
}
