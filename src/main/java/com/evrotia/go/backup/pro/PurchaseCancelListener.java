/*
 * Dismisses the dialog whose button it is attached to, with nothing else done; the stored activity
 * is never read.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 仅关闭对话框
 */
final class PurchaseCancelListener implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    PurchaseCancelListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog without any other action.
        dialog.dismiss();
    }

}
