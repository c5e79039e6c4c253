/*
 * Finishes the owning batch restore activity whenever the view it is attached to is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    FinishClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
