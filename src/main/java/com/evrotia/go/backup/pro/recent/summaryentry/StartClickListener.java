package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    StartClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The restore itself is left entirely to the activity.
        activity.startRestore();
    }
}
