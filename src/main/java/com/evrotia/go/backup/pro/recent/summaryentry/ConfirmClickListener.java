package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.AppFilter;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BatchRestoreActivity activity;

    ConfirmClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.adapter != null) {
            if (activity.pendingFilter != null) {
                if (!activity.pendingFilter.equals(activity.filter)) {
                    // Copied so later edits to the pending filter cannot change the applied one.
                    activity.filter = new AppFilter(activity.pendingFilter);
                }
            }
            activity.adapter.applyFilter(activity.filter);
            activity.adapter.notifyDataSetChanged();
            activity.updateSummary();

            // Cleared so the next edit session starts again from the applied filter.
            activity.pendingFilter = null;
        }
    }
}
