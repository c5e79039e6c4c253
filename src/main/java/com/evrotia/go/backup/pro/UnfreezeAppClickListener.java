/*
 * Click handler for MainActivity's unfreeze entry; each tap calls unfreezeApps() with no check of
 * its own.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 解冻应用入口点击
 */
final class UnfreezeAppClickListener implements View.OnClickListener {
    final MainActivity activity;

    UnfreezeAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.unfreezeApps();
    }
}
