/*
 * Hands the delete button's click to the activity's static showDeleteConfirmDialog; the deletion
 * itself waits for the confirmation dialog's positive button.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Delete button: asks for confirmation first.
 */
final class DeleteButtonClickListener implements View.OnClickListener {
    final BatchDeleteRecordsActivity activity;

    DeleteButtonClickListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BatchDeleteRecordsActivity.showDeleteConfirmDialog(activity);
    }
}
