package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 完成按钮点击响应
 */
final class FinishClickListener implements View.OnClickListener {
    final ShowMergeRecordsActivity activity;

    FinishClickListener(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Closes the merge screen without any other action.
        activity.finish();
    }

}
