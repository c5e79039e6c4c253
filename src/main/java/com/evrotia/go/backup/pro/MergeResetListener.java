/*
 * Dialog button handler that reloads the merge record list through refreshRecordList and then
 * dismisses the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 重置按钮点击响应
 */
final class MergeResetListener implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    MergeResetListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ShowMergeRecordsActivity.refreshRecordList(activity);
        dialog.dismiss();
    }

}
