package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Negative button of the delete confirmation: only closes the dialog.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final BatchDeleteRecordsActivity activity;

    DeleteCancelListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
