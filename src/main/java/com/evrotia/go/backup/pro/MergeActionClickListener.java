/*
 * Handles the merge button in one of three ways: without merge permission it shows the purchase
 * dialog; with no default target it starts the merge at once and closes the screen; otherwise it
 * asks for confirmation through the smart-merge dialog.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 合成按钮点击监听器
 */
final class MergeActionClickListener implements View.OnClickListener {
    final ShowMergeRecordsActivity activity;

    MergeActionClickListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!ShowMergeRecordsActivity.isMergeAllowed(activity)) { // 未设定为默认程序
            ShowMergeRecordsActivity.showPurchaseDialog(activity);
        } else {
            if (activity.defaultRecord == null) { // 默认合成目标丢失
                ShowMergeRecordsActivity.startMerge(activity);
                activity.finish();
            } else { // 开始合成
                ShowMergeRecordsActivity.showSmartMergeDialog(activity);
            }
        }
    }

}
