/*
 * Closes the batch restore screen by finishing its activity when the bound view is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    CloseClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
