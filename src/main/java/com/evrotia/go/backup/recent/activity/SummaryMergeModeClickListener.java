/*
 * Two-step click handler for the time view: from timeState 0 the first click enters merge mode
 * (timeState 1), and later clicks open the merge dialog only when at least two records are
 * checked.
 */
package com.evrotia.go.backup.recent.activity;

import android.graphics.Color;
import android.view.View;

import com.evrotia.go.recordlist.RecordListAdapter;

import java.util.HashMap;

final class SummaryMergeModeClickListener implements View.OnClickListener {
    final SummaryViewManagerActivity activity;

    SummaryMergeModeClickListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity.timeState == 0) {
            // Entering merge mode hides viewIcon, timeDivider and deleteButton and starts
            // mergeButton unclickable; in timeState 1, SelectionStateUpdater's branch turns it
            // back on at two entries.
            this.activity.timeState = 1;
            this.activity.viewIcon.setVisibility(View.GONE);
            this.activity.timeDivider.setVisibility(View.GONE);
            this.activity.mergeButton.setTextColor(-11513776);
            this.activity.mergeButton.setClickable(false);
            this.activity.deleteButton.setVisibility(View.GONE);
            this.activity.deleteButton.setTextColor(Color.WHITE);
            ((RecordListAdapter) this.activity.recordAdapter).clearSelection();
            ((RecordListAdapter) this.activity.recordAdapter).setMode(1);
            // Selection is cleared and mode 1 set before returning, so merge mode starts empty and
            // the entering click does not open the dialog.
            return;
        }
        // Any timeState other than 0 reaches this check, delete mode included.
        HashMap<Long, Boolean> checkedIds = ((RecordListAdapter) this.activity.recordAdapter).getCheckedIds();
        // Example: one checked record leaves the click with no effect.
        if (checkedIds != null && checkedIds.size() >= 2) {
            SummaryViewManagerActivity.showMergeDialog(this.activity);
        }
    }
}
