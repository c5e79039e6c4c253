package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Hands any click of the bound view to MainActivity.openCloudBackup.
 */
final class NewWebBackupClickListener implements View.OnClickListener {
    final MainActivity activity;

    NewWebBackupClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openCloudBackup();
    }
}
