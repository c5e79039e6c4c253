package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 仅关闭对话框
 */
final class DismissDialogListener5 implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    DismissDialogListener5(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without any other action.
        dialog.dismiss();
    }

}
