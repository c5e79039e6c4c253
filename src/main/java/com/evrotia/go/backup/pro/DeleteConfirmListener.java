package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Positive button of the delete confirmation: deletes the selected records behind a wait dialog.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BatchDeleteRecordsActivity activity;

    DeleteConfirmListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BatchDeleteRecordsActivity.startDeleting(activity);
    }
}
