/*
 * Hands any click on its view to the activity's handleSettingViewClick, whichever view was
 * clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class SettingViewClickListener implements View.OnClickListener {
    final BackupSettingActivity activity;

    SettingViewClickListener(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.handleSettingViewClick();
    }
}
