package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RestoreStartClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    RestoreStartClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The restore type button of the user-app row opens the restore type dialog.
        BatchRestoreActivity.showRestoreTypeDialog(activity);
    }
}
