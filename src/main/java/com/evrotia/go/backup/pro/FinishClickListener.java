/*
 * View click handler that closes whichever Activity it was built with by calling finish() on it.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.view.View;

/**
 * 任务完成后，按钮关闭界面.
 */
final class FinishClickListener implements View.OnClickListener {
    final Activity activity;

    FinishClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
