package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 购买提示确认：打开付费帮助页面
 */
final class PurchaseConfirmListener implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    PurchaseConfirmListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The selection is too large for a free merge: the user goes on to the pay help page.
        ShowMergeRecordsActivity.showPayHelpPage(activity);
        dialog.dismiss();
    }

}
