package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * Opens MainActivity's context action menu dialog on any click of the bound view.
 */
final class ActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openCloudBackup();
    }
}
