/*
 * Selects or clears every record in the activity's adapter when the select-all box toggles,
 * holding selectAllActive false for the duration of that bulk change.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    final BatchDeleteRecordsActivity activity;
    
    SelectAllCheckListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.selectAllActive = false;
        
        // recordAdapter must be a DeletableRecordAdapter, or the cast throws.
        if (isChecked) {
            ((DeletableRecordAdapter) activity.recordAdapter).selectAll();
        } else {
            ((DeletableRecordAdapter) activity.recordAdapter).deselectAll();
        }
        
        activity.selectAllActive = true;
    }
}
