/*
 * Flips the checked state of the tapped row in the batch-delete screen's record adapter; taps do
 * nothing while that adapter is null.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a record row toggles its selection.
 */
final class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final BatchDeleteRecordsActivity activity;

    RecordItemClickListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read from the activity on each tap rather than kept, so it may be set
        // after this listener is created.
        DeletableRecordAdapter adapter = (DeletableRecordAdapter) activity.recordAdapter;
        if (adapter != null) {
            adapter.setItemChecked(position, !adapter.isItemChecked(position));
        }
    }
}
