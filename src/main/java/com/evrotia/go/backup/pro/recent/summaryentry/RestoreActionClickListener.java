package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RestoreActionClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    RestoreActionClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hands the action tap to the activity's static startRestore.
        BatchRestoreActivity.startRestore(activity);
    }
}
