package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 解冻应用入口点击
 */
final class UnfreezeAppClickListener implements View.OnClickListener {
    final MainActivity activity;

    UnfreezeAppClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public final void onClick(View view) {
        activity.unfreezeApps();
    }
}
