package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class RestoreTypeButtonClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    RestoreTypeButtonClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The restore type button of the user-app row opens the restore type dialog.
        BatchRestoreActivity.showRestoreTypeDialog(activity);
    }
}
