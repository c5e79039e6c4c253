package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * 合成确认事件监听器
 */
final class MergeConfirmListener2 implements DialogInterface.OnClickListener {
    final ShowMergeRecordsActivity activity;

    MergeConfirmListener2(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Still not default: ask again. Otherwise finish is only requested, so the reset after it
        // still runs.
        if (!activity.isDefaultSet()) { // 仍未设置为默认程序
            activity.requestChooseLauncher();
        } else {
            activity.finish();
            activity.resetDefaultMerge();
        }
        dialog.dismiss();
    }

}
