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
        // The default check comes first; merging runs only when set and a default record exists.
        if (!activity.isDefaultSet()) { // 未设定为默认程序
            activity.requestChooseLauncher();
        } else {
            if (activity.defaultRecord == null) { // 默认合成目标丢失
                activity.resetDefaultMerge();
                activity.finish();
            } else { // 开始合成
                activity.startToMerge();
            }
        }
    }

}
