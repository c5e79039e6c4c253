/*
 * Applies the filter chosen in the app state dialog. A pending filter that differs from the
 * current one replaces it as a copy, and the list is refiltered and redrawn.
 */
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
        if (activity.restoreListAdapter != null) {
            if (activity.pendingFilter != null) {
                if (!activity.pendingFilter.equals(activity.appFilter)) {
                    activity.appFilter = new AppFilter(activity.pendingFilter);
                }
            }
            activity.restoreListAdapter.applyFilter(activity.appFilter);
            activity.restoreListAdapter.notifyDataSetChanged();
            activity.updateOperationButton();

            // Clearing here makes the next StateToggleClickListener edit start from a fresh copy
            // of the applied filter.
            activity.pendingFilter = null;
        }
    }
}
