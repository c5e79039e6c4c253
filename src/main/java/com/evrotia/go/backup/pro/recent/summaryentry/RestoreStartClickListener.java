package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RestoreStartClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    RestoreStartClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hands the start tap to the activity's static startRestore.
        BatchRestoreActivity.startRestore(activity);
    }
}
