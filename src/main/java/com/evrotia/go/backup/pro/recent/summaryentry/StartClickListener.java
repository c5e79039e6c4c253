package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    StartClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The app selector button opens the app state filter dialog.
        BatchRestoreActivity.showAppSelectDialog(activity);
    }
}
