package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class AppSelectClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    AppSelectClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The app selector button opens the app state filter dialog.
        BatchRestoreActivity.showAppSelectDialog(activity);
    }
}
