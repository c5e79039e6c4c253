/*
 * Confirm button of the smart-merge dialog. It rechecks merge permission and shows the purchase
 * dialog if permission is still missing; otherwise it finishes the screen and starts the merge.
 * Either way the dialog is dismissed.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 合成确认事件监听器
 */
final class SmartMergeConfirmListener implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    SmartMergeConfirmListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!ShowMergeRecordsActivity.isMergeAllowed(activity)) { // 仍未设置为默认程序
            ShowMergeRecordsActivity.showPurchaseDialog(activity);
        } else {
            activity.finish();
            ShowMergeRecordsActivity.startMerge(activity);
        }
        dialog.dismiss();
    }

}
