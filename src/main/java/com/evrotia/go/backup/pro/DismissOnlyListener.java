/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button was
 * pressed, and changes nothing else.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 仅关闭对话框的监听器
 */
final class DismissOnlyListener implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    DismissOnlyListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
