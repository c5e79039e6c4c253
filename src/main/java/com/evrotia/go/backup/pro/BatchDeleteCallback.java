/*
 * On each selection change, refreshes the activity's delete button and then its select-all check
 * box.
 */
package com.evrotia.go.backup.pro;

final class BatchDeleteCallback implements SelectionChangedListener {
    final BatchDeleteRecordsActivity activity;
    
    BatchDeleteCallback(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged() {
        activity.updateDeleteButton();
        activity.updateSelectAllCheckBox();
    }
}
