package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Cancel button of BatchDeleteRecordsActivity: leaves the screen without deleting.
 */
final class CancelClickListener implements View.OnClickListener {
    final BatchDeleteRecordsActivity activity;

    CancelClickListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
